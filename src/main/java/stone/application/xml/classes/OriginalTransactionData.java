/*
 * OrgnlTx element naming an earlier transaction by InitrTxId and RcptTxId, the latter held in
 * acquirerTransactionKey.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class OriginalTransactionData {

    @XStreamAlias("InitrTxId")
    public String initiatorTransactionIdentification;

    @XStreamAlias("RcptTxId")
    public String acquirerTransactionKey;
}
