/*
 * Root XML element Document for an authorisation request; its single child is AccptrAuthstnReq.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Document")
public class AcceptorAuthorisationRequest {

    @XStreamAlias("AccptrAuthstnReq")
    public AcceptorAuthorisationRequestData data;
}
