/*
 * Security code element; the value is kept as a String in CSCVal.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class CardSecurityCodeData {

    @XStreamAlias("CSCVal")
    public String cscValue;
}
