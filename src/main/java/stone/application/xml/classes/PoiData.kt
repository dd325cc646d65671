/*
 * XStream-mapped element whose fields become child elements under their aliases; component starts
 * as an empty PoiDataComponent, the others null.
 */
package stone.application.xml.classes

import com.thoughtworks.xstream.annotations.XStreamAlias

class PoiData {

    @XStreamAlias("Id")
    var identification: GenericIdentification? = null

    @XStreamAlias("SysNm")
    var systemName: String? = null

    @XStreamAlias("Cmpnt")
    var component: PoiDataComponent? = PoiDataComponent()

}
