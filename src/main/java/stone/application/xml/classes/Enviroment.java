/*
 * Envt element of all four message contents, grouping Mrchnt, POI, Card and Crdhldr; a null child
 * is not written.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class Enviroment {

    @XStreamAlias("Mrchnt")
    public MerchantData merchant;

    @XStreamAlias("POI")
    public PoiData poi;

    @XStreamAlias("Card")
    public CardData card;

    @XStreamAlias("Crdhldr")
    public CardholderIdentificationData cardholderIdentification;
}
