/*
 * Cntxt element of the request, splitting payment context (PmtCntxt) from sale context
 * (SaleCntxt).
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class ContextData {

    @XStreamAlias("PmtCntxt")
    public PaymentContextData paymentContext;

    @XStreamAlias("SaleCntxt")
    public SaleContextData saleContext;
}
