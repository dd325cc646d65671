/*
 * Hdr element of all four message bodies: message function enum, protocol version string and
 * initiating party as a GenericIdentification.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import stone.application.xml.enums.MessageFunctionCodeEnum;

public class Header {

    @XStreamAlias("MsgFctn")
    public MessageFunctionCodeEnum messageFunction;

    @XStreamAlias("PrtcolVrsn")
    public String protocolVersion;

    @XStreamAlias("InitgPty")
    public GenericIdentification initiatingParty;
}
