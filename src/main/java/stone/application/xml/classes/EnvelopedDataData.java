/*
 * NcrptdCntt content plus the Rcpt recipient, whose KEK carries the encrypted key.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class EnvelopedDataData {

    @XStreamAlias("NcrptdCntt")
    public EncryptedContentData encryptedContent;

    @XStreamAlias("Rcpt")
    public RecipientData recipient;
}
