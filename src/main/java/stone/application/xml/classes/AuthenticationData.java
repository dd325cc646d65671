/*
 * Cardholder authentication: the method, written as an AuthenticationMethodCodeEnum in
 * AuthntcnMtd, and the PIN data nested in CrdhldrOnLinePIN.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import stone.application.xml.enums.AuthenticationMethodCodeEnum;

public class AuthenticationData {

    @XStreamAlias("AuthntcnMtd")
    public AuthenticationMethodCodeEnum authenticationMethod;

    @XStreamAlias("CrdhldrOnLinePIN")
    public CardholderOnLinePINData cardholderOnLinePIN;
}
