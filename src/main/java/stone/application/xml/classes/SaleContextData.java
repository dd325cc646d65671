/*
 * SaleCntxt element; it only wraps the sponsored merchant block under SpnsrdMrchnt.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class SaleContextData {

    @XStreamAlias("SpnsrdMrchnt")
    public SponsoredMerchant sponsoredMerchant;
}
