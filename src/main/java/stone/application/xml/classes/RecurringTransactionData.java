/*
 * Instalment details: the InstlmtTp enum and the total payment count, a primitive int written as 0
 * when unset.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import stone.application.xml.enums.InstalmentTypeEnum;

public class RecurringTransactionData {

    @XStreamAlias("InstlmtTp")
    public InstalmentTypeEnum instalmentType;

    @XStreamAlias("TtlNbOfPmts")
    public int totalNumberOfPayments;
}
