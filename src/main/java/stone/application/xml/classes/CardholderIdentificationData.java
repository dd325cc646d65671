/*
 * Crdhldr element; it only wraps the authentication data under Authntcn.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class CardholderIdentificationData {

    @XStreamAlias("Authntcn")
    public AuthenticationData authentication;
}
