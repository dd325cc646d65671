/*
 * String constants shared by the SDK, including print actions and extra keys, callback and
 * product-list keys, and the three package names that SendIntentHandler chooses between to route
 * intents.
 */
package cielo.sdk.utils

const val PRINT_TEXT_ACTION = "cielo.retro.PRINT_TEXT"
const val PRINTER_LIST_STRING = "styleListString"
const val PRINTER_MAP_STRING = "styleMapString"
const val PRINTER_TEXT_STRING = "text"
const val PRINTER_SIZE = "size"
const val PRINTER_WIDTH = "width"
const val PRINTER_HEIGHT = "height"
const val PRINTER_ALIGN = "align"

const val PRINT_MULTIPLE_COLUMN_TEXT = "cielo.retro.PRINT_MULTIPLE_COLUMN_TEXT"
const val PRINTER_STRING_ARRAY = "stringArray"
const val PRINTER_SHOW_CONTENT = "showContent"

const val PRINT_IMAGE = "cielo.retro.PRINT_IMAGE"
const val PRINT_BARCODE = "cielo.retro.PRINT_BARCODE"
const val PRINT_QRCODE = "cielo.retro.PRINT_QRCODE"

/**
 * Legacy mode sends service calls to the service package and activity calls to the launcher
 * package; otherwise both go to the order-service package.
 */
const val LIO_SERVICE_ACTION = "cielo.retro"
const val LIO_SERVICE_PACKAGE = "br.com.cielo.service.lio.services"
/**
 * SendIntentHandler detects legacy mode by whether a package with this name is installed, though
 * it checks a literal string rather than this constant.
 */
const val LIO_LAUNCHER_PACKAGE = "cielo.launcher"
const val ORDER_SERVICE_PACKAGE = "br.com.cielosmart.orderservice"

const val CALLBACK_ID = "callbackId"

const val CPA_PRODUCT_LIST = "productList"

const val BUZIOS_CPA_GET_PRODUCTS = "cielo.retro.GETPRODUCTS"
const val BUZIOS_CPA_GET_SETTINGS = "cielo.retro.GETSETTINGS"

const val PRINTER_URI_IMAGE_PATH = "imageUriPath"
@Deprecated("Deprecated constant")
const val PRINTER_BITMAP_PATH_STRING = "imageBitmapPath"
