/*
 * KEKId element; it carries only the DerivtnId value, as text.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class KekIdentificationData {

    @XStreamAlias("DerivtnId")
    public String derivationIdentification;
}
