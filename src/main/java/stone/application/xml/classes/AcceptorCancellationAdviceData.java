/*
 * Cancellation body: the shared Header as Hdr and the cancellation data as CxlReq.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class AcceptorCancellationAdviceData {

    @XStreamAlias("Hdr")
    public Header header;

    @XStreamAlias("CxlReq")
    public CancellationAdviceData acceptorCancellationAdvice;
}
