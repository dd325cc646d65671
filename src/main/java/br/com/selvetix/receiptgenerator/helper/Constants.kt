package br.com.selvetix.receiptgenerator.helper

/**
 * Shared constant values for the receipt generator helpers.
 */
internal object Constants {
    /**
     * Resource id value that stands for no resource.
     * */
    const val INVALID_RESOURCE = 0
}
