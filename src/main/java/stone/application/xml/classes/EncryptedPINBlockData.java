/*
 * PIN block: a ContentTypeEnum in CnttTp and the enveloped encrypted content in EnvlpdData.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import stone.application.xml.enums.ContentTypeEnum;

public class EncryptedPINBlockData {

    @XStreamAlias("CnttTp")
    public ContentTypeEnum contentType;

    @XStreamAlias("EnvlpdData")
    public EnvelopedDataData envelopedData;
}
