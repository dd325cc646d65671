/*
 * Both child elements start as empty objects, so a new PoiData already holds a full nested tree.
 */
package stone.application.xml.classes

import com.thoughtworks.xstream.annotations.XStreamAlias

class PoiDataComponent {

    @XStreamAlias("Id")
    var identification: PoiDataComponentId? = PoiDataComponentId()

    @XStreamAlias("Sts")
    var status: PoiDataComponentStatus? = PoiDataComponentStatus()

}
