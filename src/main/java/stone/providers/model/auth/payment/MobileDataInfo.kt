/*
 * Holds mobile network fields as mutable strings, each defaulting to empty so instances start
 * blank.
 */
package stone.providers.model.auth.payment

data class MobileDataInfo(
    var imsi:String = "",
    var apnAddress:String = "",
    var lac:String = "",
    var mnc:String = "",
    var mcc:String = "",
    var cellId:String = ""
)
