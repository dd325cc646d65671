/*
 * Response body: the same Header type the request uses as Hdr, then AuthstnRspn.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class AcceptorAuthorisationResponseData {

    @XStreamAlias("Hdr")
    public Header header;

    @XStreamAlias("AuthstnRspn")
    public AuthorisationResponseData authorisationResponse;
}
