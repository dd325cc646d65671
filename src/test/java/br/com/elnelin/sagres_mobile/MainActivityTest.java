package br.com.elnelin.sagres_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.DartSide;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startRegistersThePluginChannel() {
        DartSide dart = DartSide.start();

        DartSide.Reply reply = dart.call("rede_helper/messages", "initializeSDK", null);

        assertEquals("success: Rede Smart SDK initialized", reply.toString());
    }

    @Test
    public void randomNumberIsInRangeAndAlsoSentToDart() {
        DartSide dart = DartSide.start();

        DartSide.Reply reply = dart.call("sagres_mobile_channel", "getRandomNumber", null);

        int number = (Integer) reply.value;
        assertTrue(number >= 0 && number < 100);
        assertEquals("[sagres_mobile_channel random " + number + "]", dart.appCalls.toString());
        assertEquals("notImplemented", dart.call("sagres_mobile_channel", "other", null).kind);
    }
}
