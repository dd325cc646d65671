/*
 * Categories for tracked events; each constant's name becomes the category string.
 */
package cielo.sdk.monitoring

enum class Category {
    ORDER,
    CHECKOUT,
    CANCEL,
    PRINTER,
    MIFARE,
    GETORDERS
}
