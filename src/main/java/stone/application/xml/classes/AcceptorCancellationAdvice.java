/*
 * Root Document element of a cancellation, whose one child is AccptrCxlReq.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Document")
public class AcceptorCancellationAdvice {

    @XStreamAlias("AccptrCxlReq")
    public AcceptorCancellationAdviceData data;
}
