/*
 * CrdhldrOnLinePIN element; it only wraps the encrypted PIN block under NcrptdPINBlck.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class CardholderOnLinePINData {

    @XStreamAlias("NcrptdPINBlck")
    public EncryptedPINBlockData encryptedPINBlock;
}
