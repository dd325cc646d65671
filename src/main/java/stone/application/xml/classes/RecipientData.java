/*
 * Rcpt element; it only wraps the KEK block with the encrypted key.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class RecipientData {

    @XStreamAlias("KEK")
    public KekData kek;
}
