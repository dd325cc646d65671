/*
 * Returns the response's ICC related data, or an empty string when any link in the nested chain is
 * null.
 */
package stone.utils.extensions

import stone.application.xml.classes.AcceptorAuthorisationResponse

internal fun AcceptorAuthorisationResponse?.iccRelatedDataOrEmpty(): String {
    return this?.data?.authorisationResponse?.transaction?.transactionDetails?.iccRelatedData ?: ""
}
