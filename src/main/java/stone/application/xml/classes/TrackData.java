/*
 * One TrckData entry: track number and track value text.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TrackData {

    @XStreamAlias("TrckNb")
    public int trackNumber;

    @XStreamAlias("TrckVal")
    public String trackValue;
}
