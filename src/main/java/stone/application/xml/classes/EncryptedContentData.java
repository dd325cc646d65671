/*
 * NcrptdCntt element; the encrypted data travels as one String in NcrptdData.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class EncryptedContentData {

    @XStreamAlias("NcrptdData")
    public String encryptedData;
}
