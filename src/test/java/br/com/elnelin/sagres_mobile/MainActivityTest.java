/*
 * Robolectric tests that drive the app through a DartSide harness: DartSide.start() brings the
 * activity up, call(channel, method, args) invokes a method channel the app registered and returns
 * its Reply, and appCalls records every call the app makes back to Dart, in order. The checkout
 * test feeds activity results straight into the activity and checks which of them reach Dart.
 */
package br.com.elnelin.sagres_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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

        // The reply value is unboxed as an Integer, so a reply of any other type makes the test
        // fail with a ClassCastException.
        int number = (Integer) reply.value;
        assertTrue(number >= 0 && number < 100);
        assertEquals("[sagres_mobile_channel random " + number + "]", dart.appCalls.toString());
        assertEquals("notImplemented", dart.call("sagres_mobile_channel", "other", null).kind);
    }

    @Test
    public void aSuccessfulCheckoutResultIsForwardedToDartInItsFixedOrder() {
        DartSide dart = DartSide.start();
        Intent data = new Intent().putExtra("result", "0").putExtra("amount", "1500").putExtra("nsu", "123")
                .putExtra("pixPayloadResponse", "pix");

        // Neither a cancelled result for request 1001 nor an OK result for request 1002 may add
        // anything to appCalls, so only the third call produces the single recorded
        // checkoutCallback.
        dart.activity.onActivityResult(1001, Activity.RESULT_CANCELED, data);
        dart.activity.onActivityResult(1002, Activity.RESULT_OK, data);
        dart.activity.onActivityResult(1001, Activity.RESULT_OK, data);

        // The arguments go out in a fixed positional order: result first, amount third, nsu fifth
        // and pixPayloadResponse last, with every key the intent lacks sent as null in its slot.
        assertEquals("[sagres_mobile_channel checkoutCallback 0,null,1500,null,123,null,null,null,null,null,null,null,"
                + "null,null,null,null,null,null,null,null,null,pix]", dart.appCalls.toString());
    }
}
