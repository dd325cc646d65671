/*
 * Id and ShrtNm pair nested by both Header and MerchantData; either may be null.
 */
package stone.application.xml.classes

import com.thoughtworks.xstream.annotations.XStreamAlias

class GenericIdentification {

    @XStreamAlias("Id")
    var identification: String? = null

    @XStreamAlias("ShrtNm")
    var shortName: String? = null
}
