/*
 * XStream-mapped element with one optional string, written under the "VrsnNb" alias.
 */
package stone.application.xml.classes

import com.thoughtworks.xstream.annotations.XStreamAlias

class PoiDataComponentStatus {

    @XStreamAlias("VrsnNb")
    var status : String? = null

}
