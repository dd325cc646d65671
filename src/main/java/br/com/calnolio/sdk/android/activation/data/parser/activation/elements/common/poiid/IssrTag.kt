/*
 * Binds BasicTag to the Issr element, which POIIdTag writes with the constant "TMGT".
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.poiid

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class IssrTag : BasicTag(){

    override val tag: String
        get() = "Issr"

}
