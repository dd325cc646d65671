// Stand-in for the terminal's barcode scanner app (br.com.mibeza.barcode/.MainActivity): it "scans"
// the code that the run holds in front of the camera and finishes with result code 1 and the code in
// the extra SCAN_RESULT; with nothing in front of the camera it finishes cancelled.
package br.com.mibeza.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {
    public static final int RESULT_SCANNED = 1;

    /** The code in front of the camera, or null. */
    public static String codeInView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (codeInView == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_SCANNED, new Intent().putExtra("SCAN_RESULT", codeInView));
        }
        finish();
    }
}
