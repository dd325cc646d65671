/*
 * Binds a transaction's TxDtTm and TxRef XML elements to text fields through XStream aliases.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TransactionIdentificationData {

    @XStreamAlias("TxDtTm")
    public String transactionDateTime;

    @XStreamAlias("TxRef")
    public String transactionReference;
}
