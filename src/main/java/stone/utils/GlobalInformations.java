/*
 * Keeps process-wide static state: file-name and date-format constants, the Bluetooth adapter, the
 * current SessionApplication and the list of pinpads. Pinpads are matched by MAC address through
 * PinpadObject.equals, and removing one closes its Bluetooth socket. getPinpadListSize, and
 * isConnectedToPinpad through it, empty the whole list whenever Bluetooth is absent or off, so a
 * query alone can clear it.
 */
package stone.utils;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stone.application.SessionApplication;
import stone.user.UserModel;

@Deprecated
public class GlobalInformations extends Application {

	public static final String FILE_HEADER = "header.txt";
	public static final String FILE_TARGE_PASS = "targe.txt";
	public static final String FILE_MERCHANT = "merchant_info.txt";
	public static final String FILE_REPRINT_STONE_BMP = "STNRP.BMP";
	public static final String FILE_LOGO_STONE_BMP = "STONE.BMP";
	public static final String FILE_ERROR_LOG = "error_log.txt";
    public static final String STRING_FORMAT_DATE = "yyyy-MM-dd";
    public static final String STRING_FORMAT_TIME = "HH:mm:ss";
    /**
     * getDefaultAdapter gives null on a device without Bluetooth, and getPinpadListSize treats
     * that like a disabled adapter.
     */
    public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat(STRING_FORMAT_DATE, Locale.getDefault());
    public static final SimpleDateFormat FORMAT_HOUR = new SimpleDateFormat(STRING_FORMAT_TIME, Locale.getDefault());
    protected static final List<PinpadObject> pinpadObjectList = new ArrayList<>();
    public static SessionApplication sessionApplication;
    public static String URL_STONE_LOGO = "http://www.payments.example/docs/img/logo-recibo.png";
	public static final String INGENICO = "INGENICO";


    /**
     * Adds without checking for an entry with the same MAC address, so the same pinpad can be
     * listed twice.
     */
    public static void addPinpad(PinpadObject stoneSDKPinpad) {
        pinpadObjectList.add(stoneSDKPinpad);
    }

    public static boolean checkPinpadAtList(PinpadObject pinpadObject) {
        for (PinpadObject objectAtList : pinpadObjectList) {
            // The argument's static type is PinpadObject, so this calls
            // PinpadObject.equals(PinpadObject) and matches on MAC address.
            if (objectAtList.equals(pinpadObject)) {
                return true;
            }
        }
        return false;
    }

    public static PinpadObject getPinpadFromListAt(int position) {
        return pinpadObjectList.get(position);
    }

    @NonNull
    public static Integer getPinpadListSize() {
		// With no adapter or with Bluetooth off, every entry is removed and its socket closed, and
		// 0 is returned whatever the list held.
		if(bluetoothAdapter == null || !bluetoothAdapter.isEnabled()){
			removeAllPinpadsFromList();
			return 0;
		}
        return pinpadObjectList.size();
    }

    public static List<PinpadObject> getPinpadObjectList() {
        return pinpadObjectList;
    }

    public static UserModel getUserModel(int position) {
        // Returns null when the session or its list is missing or empty. Otherwise the position
        // must lie within the list, or List.get throws.
        if(sessionApplication!=null && sessionApplication.getUserModelList()!=null && sessionApplication.getUserModelList().size()>0)
            return (UserModel) sessionApplication.getUserModelList().get(position);
        else
            return null;
    }

    public static boolean isConnectedToPinpad() {
        return getPinpadListSize() > 0 && getPinpadFromListAt(0) != null;
    }

    public static void removeAllPinpadsFromList(){
        try {
            int size = pinpadObjectList.size();
            // Each entry is removed before its socket is closed. An exception from close is caught
            // outside the loop, so the remaining entries stay listed.
            for (int i = 0; i < size; i++) {

                // the list shrinks on every removal, so always take the head
                pinpadObjectList.remove(0)
                        .getBluetoothSocket()
                        .close();
            }
        }   catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes the pinpad itself, not an index. Its socket is closed first, and entries with the same
     * MAC address are removed only if that close succeeds.
     */
    public static void removePinpadAtIndex(PinpadObject pinpadObject) {

	    if(pinpadObject != null){
            try {
                pinpadObject.getBluetoothSocket().close();
                // Walks from the end so that a removal does not shift indexes not yet visited.
                // Every matching entry is removed, not only the first.
                for (int i = pinpadObjectList.size() - 1; i >= 0; i--) {
                    if (pinpadObject.equals(pinpadObjectList.get(i)))
                        pinpadObjectList.remove(i);
                }

                new StringBuilder().append("List of connections: ").append(pinpadObjectList.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	    else{
            Log.e("GlobalInformations", "Pinpad passed to remove is null");
        }
    }
}
