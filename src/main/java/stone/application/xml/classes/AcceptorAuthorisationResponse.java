/*
 * Root Document element of an authorisation response, holding AccptrAuthstnRspn as its one child.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Document")
public class AcceptorAuthorisationResponse {

    @XStreamAlias("AccptrAuthstnRspn")
    public AcceptorAuthorisationResponseData data;
}
