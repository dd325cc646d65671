/*
 * Tx element of all four message contents: capture flag, category code, identifiers, an optional
 * original transaction and details.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TransactionData {

    /**
     * Primitive boolean, so TxCaptr always appears, false unless set.
     */
    @XStreamAlias("TxCaptr")
    public boolean transactionCapture;

    @XStreamAlias("MrchntCtgyCd")
    public String merchantCategoryCode;

    @XStreamAlias("InitrTxId")
    public String initiatorTransactionIdentification;

    @XStreamAlias("TxId")
    public TransactionIdentificationData transactionIdentification;

    @XStreamAlias("OrgnlTx")
    public OriginalTransactionData originalTransaction;

    @XStreamAlias("TxDtls")
    public TransactionDetailsData transactionDetails;
}
