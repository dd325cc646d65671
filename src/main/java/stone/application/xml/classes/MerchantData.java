/*
 * Mrchnt element; the merchant is identified by a nested GenericIdentification under Id.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class MerchantData {

    @XStreamAlias("Id")
    public GenericIdentification identification;
}
