/*
 * Card details: PAN, expiry date and sequence number as text, repeated tracks, and the security
 * code.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.ArrayList;
import java.util.List;

public class PlainCardData {

    @XStreamAlias("PAN")
    public String pan;

    @XStreamAlias("XpryDt")
    public String expiryDate;

    @XStreamAlias("CardSeqNb")
    public String cardSequenceNumber;

    /**
     * Implicit: each entry becomes a TrckData sibling element with no wrapper list; the list
     * starts empty, not null.
     */
    @XStreamImplicit(itemFieldName = "TrckData")
    public List<TrackData> trackData = new ArrayList<>();

    @XStreamAlias("CardSctyCd")
    public CardSecurityCodeData cardSecurityCode;
}
