// Stand-in for the device vendor's PIN pad configuration bean (com.sunmi.pay.hardware.aidlv2.bean
// .PinPadConfigV2): app.config.PinPadSettings only creates one and holds it.
package com.sunmi.pay.hardware.aidlv2.bean;

public class PinPadConfigV2 {
}
