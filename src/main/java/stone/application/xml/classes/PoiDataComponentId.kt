/*
 * XStream-mapped element with three optional string children, each null until set, and XStream
 * omits null fields when writing.
 */
package stone.application.xml.classes

import com.thoughtworks.xstream.annotations.XStreamAlias

class PoiDataComponentId {

    @XStreamAlias("Id")
    var identification: String? = null

    @XStreamAlias("PrvdrId")
    var providerIdentification: String? = null

    @XStreamAlias("SrlNb")
    var serialNumber: String? = null

}
