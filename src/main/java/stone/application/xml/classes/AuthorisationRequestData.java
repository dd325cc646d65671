/*
 * Request content: Envt, Cntxt and Tx; of the message contents here, only the request carries the
 * Cntxt block.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class AuthorisationRequestData {

    @XStreamAlias("Envt")
    public Enviroment environment;

    @XStreamAlias("Cntxt")
    public ContextData contextData;

    @XStreamAlias("Tx")
    public TransactionData transaction;
}
