/*
 * Completion body: the shared Header as Hdr and the advice data as CmpltnAdvc.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class AcceptorCompletionAdviceData {

    @XStreamAlias("Hdr")
    public Header header;

    @XStreamAlias("CmpltnAdvc")
    public CompletionAdviceData completionAdviceData;
}
