/*
 * Opens an external barcode scanner activity as soon as the fragment is attached, using the
 * Activity Result API, and passes the scanned text to the callback. Nothing is delivered unless
 * the result code is 1 and the returned intent carries the scan-result extra.
 */
package rede.smartrede.iconnector.system

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import rede.smartrede.commons.callback.ICameraCallback

private const val mainActivityService = "br.com.mibeza.barcode.MainActivity"

private const val packageName = "br.com.mibeza.barcode"

private const val RESULT_CODE = 1

private const val scanResult = "SCAN_RESULT"

class CameraFragment(
    private val cameraCallback: ICameraCallback
) : Fragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val intent = Intent(context, CameraFragment::class.java)

        // Replaces the component set by the constructor, so the intent targets the scanner
        // activity in the other package.
        intent.component = ComponentName(packageName, mainActivityService)

        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Any other result code, a null data intent or a missing extra ends silently without
            // calling the callback.
            if (it.resultCode == RESULT_CODE) {
                it.data?.let { data ->
                    data.getStringExtra(scanResult)?.let { scannedCode ->
                        cameraCallback.onResultCamera(scannedCode)
                    }
                }
            }

        }.launch(intent)
    }

}
