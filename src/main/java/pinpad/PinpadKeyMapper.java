package pinpad;

import android.os.RemoteException;

import com.alnolix.lar.apos.DeviceHelper;
import com.brirara.apiservice.aidl.pinpad.UPinpad;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PinpadKeyMapper extends KeyMapperBase {

	public static final Logger log2 = LoggerFactory.getLogger("KeyMapper");

	public PinpadKeyMapper(Map<String, Object> properties) {
		super(properties);
	}

	/*--------------------------------------------------------------
	| FUNCIÓN: getPinpad
	| ABSTRACT: Get UPinpad instance based on key type and mode
	|			 in a KAP indexed by the key mapper configuration
	*-------------------------------------------------------------*/
	public UPinpad getPinpad(int slot, int keyType, int mode) {
		log2.trace("KeyMapper.pinpad({}, {}, {})", slot, keyType, mode);

		KeyLocation kl;
		UPinpad pinpad;
		if (keyMap == null) {
			// No KeyMap was specified.
			log2.trace("No KeyMap: returning defaults ({}, {})", region, kap);
			pinpad = DeviceHelper.getInstance().getPinpad(this.region, this.kap, toKeyMode(mode));
			kl = null;
		} else {
			// If the KeyMap is specified, the interesting position must match!
			KeyInformation ki = new KeyInformation(slot, keyType, mode);
			kl = keyMap.get(ki);
			if (kl == null) {
				log2.error("{} does not exist in KeyMap !!!", ki);
				return null;
			} else {
				log2.trace("Looking for key at ({}:{})", kl.region, kl.kapId);
				pinpad = DeviceHelper.getInstance().getPinpad(kl.region, kl.kapId, toKeyMode(mode));
			}
		}

		// check if slot is present
		try {
			pinpad.open(); // open this pinpad first
			try {
				if (pinpad.checkKey(this.getKeyId(slot, keyType, mode))) {
					return pinpad;
				} else {
					log2.info("{} is mapped but not present in reserved KAP, returning shared KAP", kl);
					if (this.keyMap == null) {
						return DeviceHelper.getInstance().getPinpad(this.region, 0, toKeyMode(mode));
					} else {
						// If the KeyMap is specified, the interesting position must match!
						if (kl != null) {
							return DeviceHelper.getInstance().getPinpad(kl.region, 0, toKeyMode(mode));
						} else {
							log2.error("KeyLocation for ({}, {}, {}) is null where it shouldn't be", slot, keyType, mode);
							return null;
						}
					}
				}
			} finally {
				try {
					pinpad.close();
				} catch (RemoteException ignored) {
				}
			}
		} catch (RemoteException ex) {
			log2.error("reserved.isKeyExist threw ", ex);
			return null;
		}
	}

}
