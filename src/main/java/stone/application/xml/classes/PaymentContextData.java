/*
 * PmtCntxt element: card data entry mode and transaction channel as enums, plus the fallback flag.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import stone.application.xml.enums.PoiCardDataReadingCodeEnum;
import stone.application.xml.enums.TransactionChannelCodeEnum;

public class PaymentContextData {

    @XStreamAlias("CardDataNtryMd")
    public PoiCardDataReadingCodeEnum cardDataEntryMode;

    @XStreamAlias("TxChanl")
    public TransactionChannelCodeEnum transactionChannel;

    /**
     * Primitive boolean, so FllbckInd is always written, false unless set.
     */
    @XStreamAlias("FllbckInd")
    public boolean fallbackIndicator;
}
