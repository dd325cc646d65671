/*
 * Completion content with the same Envt and Tx pair that the other messages use.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class CompletionAdviceData {

    @XStreamAlias("Envt")
    public Enviroment environment;

    @XStreamAlias("Tx")
    public TransactionData transaction;
}
