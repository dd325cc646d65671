package br.com.calnolio.selvetix.hal.api.bc.constants

/**
 * The constants sit in a companion object, so they are read as ResultCode.PP_OK without an
 * instance.
 */
class ResultCode {
    companion object {
    const val PP_OK = 0
    const val PP_PROCESSING = 1
    const val PP_NOTIFY = 2 // PP is waiting for a card tap/insert, a key press or a swipe

    /**
     * No constant has the value 3. Values 4 to 8 are named after keys rather than errors.
     */
    const val PP_F1 = 4
    const val PP_F2 = 5
    const val PP_F3 = 6
    const val PP_F4 = 7
    const val PP_BACKSP = 8
    /**
     * Codes are grouped by tens, and the numbering has gaps: 9, 19, 23-29, 35-39, 45-49 and 53-59
     * have no name here.
     */
    const val PP_INVCALL = 10 // Invalid function call
    const val PP_INVPARM = 11 // Invalid parameter
    const val PP_TIMEOUT = 12 // Timeout
    const val PP_CANCEL = 13 // Cancel
    const val PP_ALREADYOPEN = 14 // PP already open
    const val PP_NOTOPEN = 15 // PP not open
    const val PP_EXECERR = 16
    const val PP_INVMODEL = 17 // Invalid function for model or option
    const val PP_NOFUNC = 18 // Function not available
    const val PP_TABEXP = 20 // Expired table
    const val PP_TABERR = 21 // Table error
    const val PP_NOAPPLIC = 22
    const val PP_PORTERR = 30 // Communication port error
    const val PP_COMMERR = 31
    const val PP_UNKNOWNSTAT = 32
    const val PP_RSPERR = 33 // Response error
    const val PP_COMMTOUT = 34 // Communication timeout
    const val PP_INTERR = 40 // Internal error
    const val PP_MCDATAERR = 41 // Magnetic card data error
    const val PP_ERRPIN = 42 // Error entering PIN
    const val PP_NOCARD = 43 // Card not present
    const val PP_PINBUSY = 44
    const val PP_SAMERR = 50 // SAM card error
    const val PP_NOSAM = 51 // SAM card not present
    const val PP_SAMINV = 52 // Invalid SAM
    const val PP_DUMBCARD = 60 // Uninitialized or invalid chip
    const val PP_ERRCARD = 61 // Card error
    const val PP_CARDINV = 62 // Invalid card
    const val PP_CARDBLOCKED = 63 // Card blocked
    const val PP_CARDNAUTH = 64 // Card not authorized
    const val PP_CARDEXPIRED = 65 // Expired card
    const val PP_CARDERRSTRUCT = 66 // Card structure error
    const val PP_CARDINVALIDAT = 67 // Invalid card answer to reset
    const val PP_CARDPROBLEMS = 68 // Problems with card
    const val PP_CARDINVDATA = 69 // Invalid/corrupt data on card
    const val PP_CARDAPPNAV = 70 // Application not available
    const val PP_CARDAPPNAUT = 71 // Application not authorized
    const val PP_NOBALANCE = 72 // No balance
    const val PP_LIMITEXC = 73 // Limit exceeded
    const val PP_CARDNOTEFFECT = 74 // Card not effective yet
    const val PP_VCINVCURR = 75 // Invalid currency
    const val PP_ERRFALLBACK = 76 // Fallback error
    /**
     * These are not in numeric order: 80 is declared after 81, and 82 after 83.
     */
    const val PP_ERRCTLSS = 81 // Contactless error
    const val PP_CTLSSMULTIPLE = 80 // Multiple cards present
    const val PP_CTLSSPROBLEMS = 83 // Errors encountered by contactless
    const val PP_CTLSSINVALIDAT = 82
    const val PP_CTLSSAPPNAV = 84 // Application not available
    const val PP_CTLSSAPPNAUT = 85
    const val PP_CTLSSEXTCVM = 86

    /**
     * Values 77 to 79 have no constant, so 87 follows 86 directly.
     */
    const val PP_CTLSFALLBACK = 87 // Fallback required
    }
}
