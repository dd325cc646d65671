/*
 * Card element wrapping a single PlainCardData child.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class CardData {

    @XStreamAlias("PlainCardData")
    public PlainCardData plainCardData;
}
