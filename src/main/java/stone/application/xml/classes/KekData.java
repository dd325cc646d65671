/*
 * KEK element: a KEKId block and the encrypted key string under NcrptdKey.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class KekData {

    @XStreamAlias("KEKId")
    public KekIdentificationData kekIdentification;

    @XStreamAlias("NcrptdKey")
    public String encryptedKey;
}
