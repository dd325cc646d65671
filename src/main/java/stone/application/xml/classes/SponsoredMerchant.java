/*
 * SpnsrdMrchnt element: street, city, postal address, registered identifier and tax number, all
 * plain strings, each omitted when null.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class SponsoredMerchant {

    @XStreamAlias("StrtNm")
    public String streetName;

    @XStreamAlias("City")
    public String city;

    @XStreamAlias("PstlAdr")
    public String postalAddress;

    @XStreamAlias("RegdIdr")
    public String registeredIdentifier;

    @XStreamAlias("TaxIdNb")
    public String taxIdentificationNumber;
}
