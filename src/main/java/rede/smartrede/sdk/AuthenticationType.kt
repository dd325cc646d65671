package rede.smartrede.sdk

/**
 * Specifies the type of authentication being performed.
 */
enum class AuthenticationType {

    /**
     * The intent will create a prompt for the user to insert the value and digit the password.
     */
    OPERATION_WITH_VALUE_AND_PIN,

    /**
     * The intent will create a prompt for the user to digit the password.
     */
    OPERATION_WITH_ONLY_PIN,

    /**
     * The intent will create a prompt for the user to digit the new password.
     */
    OPERATION_WITH_CHANGE_PIN;

    /**
     * @return true if the Authentication Type is OPERATION_WITH_ONLY_PIN or OPERATION_WITH_CHANGE_PIN
     */
    fun isOnlyPin(): Boolean =
        this == OPERATION_WITH_ONLY_PIN || this == OPERATION_WITH_CHANGE_PIN

    /**
     * @return true if the Authentication Type is OPERATION_WITH_VALUE_AND_PIN
     */
    fun isPinAndValue(): Boolean =
        this == OPERATION_WITH_VALUE_AND_PIN
}
