/*
 * Body under AccptrAuthstnReq: the shared Hdr header and the AuthstnReq request data.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class AcceptorAuthorisationRequestData {

    @XStreamAlias("Hdr")
    public Header header;

    @XStreamAlias("AuthstnReq")
    public AuthorisationRequestData authorisationRequest;
}
