/*
 * Cancellation content with the same Envt and Tx pair as the response, and no Cntxt.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class CancellationAdviceData {

    @XStreamAlias("Envt")
    public Enviroment environment;

    @XStreamAlias("Tx")
    public TransactionData transaction;
}
