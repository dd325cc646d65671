package pinpad;

import android.os.RemoteException;

import com.brirara.apiservice.aidl.pinpad.DESMode;
import com.brirara.apiservice.aidl.pinpad.UPinpad;

import app.crypto.SecureCipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PinpadSecureMode extends SecureCipher {

	public static final Logger log = LoggerFactory.getLogger("MKSKSecure");

	public final UPinpad pinpad;

	public PinpadSecureMode(UPinpad pinpad) {
		this.pinpad = pinpad;
	}

	public static SecureCipher create(UPinpad pinpad) {
		return new PinpadSecureMode(pinpad);
	}

	/*--------------------------------------------------------------
	| FUNCIÓN: secure
	| desc: Implementation of Secure Mode for Pin Pad
	| @input data passed to Secure Mode implementation
	| @return encrypted data, or null on error
	*-------------------------------------------------------------*/
	@Override
	public byte[] secure(byte[] data) {
		try {
			this.pinpad.setEchoChar('T');
			final byte[] secured = this.pinpad.desCrypt(0, new DESMode((byte)0, (byte)0), null, data);
			if (secured == null) {
				log.error("secure (encrypting data). Err: {}", this.pinpad.getLastError());
				return null;
			} else
				return secured;
		} catch (RemoteException ex) {
			log.error("secure (error encrypting WKPAN data): ", ex);
			return null;
		}
	}
}
