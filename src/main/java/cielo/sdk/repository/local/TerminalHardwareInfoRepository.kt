package cielo.sdk.repository.local

/**
 * Retrieve Terminal Hardware Data
 */
interface TerminalHardwareInfoRepository {

    /**
     * Retrieve model
     * @return Model Terminal.
     */
    fun retrieveModel(): String

    /**
     * Retrieve Manufacturer
     * @return Manufacturer Terminal
     */
    fun retrieveManufacturer(): String

    /**
     * Retrieve Serial Number
     * @return Serial Number Terminal
     */
    fun retrieveSerialNumber(): String

    /**
     * Retrieve IMEI Number
     * @return IMEI Number Terminal
     */
    fun retrieveImeiNumber(): String

}
