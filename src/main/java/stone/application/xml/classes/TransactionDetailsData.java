/*
 * Holds the transaction details of an acquirer XML message; XStream binds each element, such as
 * Ccy or TtlAmt, to the field carrying its alias.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import stone.application.enums.CancellationReasonEnum;
import stone.application.xml.enums.AccountTypeEnum;

public class TransactionDetailsData {

    /**
     * Primitive, so it stays 0 when the element is absent.
     */
    @XStreamAlias("Ccy")
    public int currency;

    @XStreamAlias("TtlAmt")
    public String totalAmount;

    @XStreamAlias("AcctTp")
    public AccountTypeEnum accountType;

    @XStreamAlias("RcrngTx")
    public RecurringTransactionData recurringTransaction;

    @XStreamAlias("ICCRltdData")
    public String iccRelatedData;

    @XStreamAlias("Rsn")
    public CancellationReasonEnum cancellationReason;
}
