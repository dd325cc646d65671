/*
 * Root Document element of a completion advice, holding AccptrCmpltnAdvc as its child.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Document")
public class AcceptorCompletionAdvice {

    @XStreamAlias("AccptrCmpltnAdvc")
    public AcceptorCompletionAdviceData data;
}
