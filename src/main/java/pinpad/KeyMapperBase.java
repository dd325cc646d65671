package pinpad;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.RemoteException;

import com.alnolix.lar.apos.DeviceHelper;
import com.brirara.apiservice.aidl.paramfile.UParamFile;
import com.brirara.apiservice.aidl.pinpad.KAPId;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyMapperBase {

	public static final Logger log = LoggerFactory.getLogger("KeyMapperCommon");

	public Map<KeyInformation, KeyLocation> keyMap;
	public Integer region = 0;
	public Integer kap = 0;
	public int mode = -1;
	public int wk3desPinKey, wk3desBlockKey, wk3desSecureKey;
	public String sourceName;
	public String iniFileName;

	public KeyMapperBase(Map<String, Object> properties) {
		final int DEFAULT_REGION = 0;
		final int DEFAULT_KAP = 0;

		// check region
		Integer regionFromProperty = (Integer)properties.get("region");

		// Signature
		KAPId regionRealDetected;
		try {
			List<KAPId> kapList = DeviceHelper.getInstance().getDeviceManager().getKapIdList();
			if (kapList.size() > 0) {
				log.trace("KAPs available: {}", kapList.size());
				for (int i = 0; i < kapList.size(); i++) {
					log.trace(" - {}: KAP({}:{})", i, kapList.get(i).getIndex(), kapList.get(i).getVersion());
				}
				log.trace("** chosen KAP: ({}:{})", kapList.get(0).getIndex(), kapList.get(0).getVersion());
				regionRealDetected = kapList.get(0);
			} else {
				log.warn("No KAPs available !!!");
				regionRealDetected = null;
			}
		} catch (RemoteException ex) {
			log.error("error getAppKapIdList: ", ex);
			regionRealDetected = null;
		}

		int regionFinal;
		if (regionFromProperty == null) {
			if (regionRealDetected != null) {
				log.trace("Property 'region' not present, setting default to {}", regionRealDetected.getIndex());
				regionFinal = regionRealDetected.getIndex();
			} else {
				log.trace("Property 'region' not present and signature not detected");
				regionFinal = DEFAULT_REGION;
			}
		} else {
			regionFinal = regionFromProperty;
		}
		region = regionFinal;

		// check kap
		Integer kapFromProperty = (Integer)properties.get("kap");
		int kapFinal;
		if (kapFromProperty == null) {
			if (regionRealDetected != null) {
				log.trace("Property 'kap' not present, setting default to {}", regionRealDetected.getVersion());
				kapFinal = regionRealDetected.getVersion();
			} else {
				log.trace("Property 'kap' not present and signature not detected");
				kapFinal = DEFAULT_KAP;
			}
		} else {
			kapFinal = kapFromProperty;
		}
		kap = kapFinal;

		// add rule for mockup mode (device mode 3)
		if (getMode() == 3) {
			log.trace("Mock-up mode detected -- overriding KAP to (0, 0)");
			region = DEFAULT_REGION;
			kap = DEFAULT_KAP;
		}

		// Localizando o arquivo
		Context context = (Context)properties.get("context");        // obter contexto para acessar os assets
		if (context == null) {
			throw new IllegalArgumentException();
		}

		String keymapFile = (String)properties.get("keymap");
		if (keymapFile == null) {
			keymapFile = "KEYMAP.INI";        // KEYMAP.INI em Paramfile
		}

		UParamFile param = DeviceHelper.getInstance().getParamFile("KEYMAPPER", keymapFile);
		// Caso a paramfile esteja pronta, tratamos como keymap
		// Caso contrário, lemos o arquivo dos assets (ou DEFAULT_KEYMAP.INI se ausente)

		AssetManager am = context.getResources().getAssets();
		try {
			InputStream testStream = am.open(keymapFile);
			testStream.close();
		} catch (IOException ex) {
			keymapFile = "DEFAULT_KEYMAP.INI";        // Fallback
		}

		Properties props;
		InputStream iniStream = null;
		// loads keyMAP
		try {
			if (param.isReady()) {
				log.trace("Loading KeyMap from PARAM file {}", keymapFile);
				this.processParam(param);
				return;
			}
			log.trace("Loading KeyMap from INI file {}", keymapFile);
			iniStream = context.getAssets().open(keymapFile);
			props = new Properties();
			props.load(iniStream);
			iniFileName = keymapFile; // store from INI.
			processIni(props);
		} catch (Exception ex) {
			log.error("Error Parsing KeyMap file, using default mapping.", ex);
			useDefaultMap();
		} finally {
			if (iniStream != null) {
				try {
					iniStream.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	/*--------------------------------------------------------------
	| FUNCIÓN: getMode
	| ABSTRACT: Since it can fetch the mode too often when updating
	|			keys, it caches the mode for later use
	| @return Currect device mode
	*-------------------------------------------------------------*/
	public int getMode() {
		try {
			if (this.mode != -1) {
				log.trace("KeyMapper.getMode(): returning cached {}", this.mode);
				return this.mode;
			}

			this.mode = DeviceHelper.getInstance().getDeviceManager().getDeviceInfo().mode;
			log.trace("KeyMapper.getMode() = {}", this.mode);
			return this.mode;
		} catch (Exception e) {
			log.error("KeyMapper.getMode(): " + e.getMessage() + "; returning 1 (NORMAL_STATE)", e);
			this.mode = 1;
			return 1;
		}
	}

	/*--------------------------------------------------------------
	| FUNCIÓN: getKeyId
	| Desc: retorna KeyId based on slot and Type from keyMap
	| @param slot
	| @param type
	| @return
	*-------------------------------------------------------------*/
	public int getKeyId(int slot, int type, int mode) {
		if (type == 2)   // type 2 uses the key positions of type 1
			type = 1;

		if (keyMap == null) {
			// Default Mapping
			return (slot * 2) + 5 + type;
		}

		// If the KeyMap is specified, the interesting position must match!
		KeyInformation ki = new KeyInformation(slot, type, mode);
		KeyLocation kl = keyMap.get(ki);
		if (kl == null) {
			log.error("{} does not exist in KeyMap", ki);
			return -1;
		} else
			return kl.keyId;
	}

	public KeyLocation getKeyLocation(int slot, int keyType, int mode) {
		if (keyType == 2)
			keyType = 1;
		if (this.keyMap == null)
			return null;
		KeyInformation ki = new KeyInformation(slot, keyType, mode);
		KeyLocation kl = this.keyMap.get(ki);
		if (kl == null) {
			log.error("{} does not exist in KeyMap", ki);
			return null;
		}
		return kl;
	}

	/*--------------------------------------------------------------
	| FUNCIÓN: toKeyMode
	| Maps a KeyMap mode to the key mode of the pinpad
	| @param mode KeyMap mode
	| @return 0 for modes 0 and 1, otherwise 1
	*-------------------------------------------------------------*/
	public int toKeyMode(int mode) {
		switch (mode) {
			case 0:
			case 1:
				return 0;
			default:
				return 1;
		}
	}

	/*--------------------------------------------------------------
	| FUNCIÓN: processIni
	| desc: Parsing Ini value info keymap desc.
	| @param props Properties to load the configurations
	*-------------------------------------------------------------*/
	public final void processIni(Properties props) {
		log.trace("KeyMapper.processIni({})", iniFileName);

		keyMap = new HashMap<>();
		sourceName = iniFileName;

		// Secure Mode
		String wk = props.getProperty("WK_3DES_SECURE");
		if (wk != null && !wk.isEmpty()) {
			wk3desSecureKey = Integer.parseInt(wk);
		}

		// Working Keys PIN e Block
		wk = props.getProperty("WK_3DES_PIN");
		if (wk != null && !wk.isEmpty()) {
			wk3desPinKey = Integer.parseInt(wk);
		}

		wk = props.getProperty("WK_3DES_BLOCK");
		if (wk != null && !wk.isEmpty()) {
			wk3desBlockKey = Integer.parseInt(wk);
		}

		String keys;

		// Key Mapping (type: 0 = PIN, 1 = block; mode: 1 = master/session, 3 = DUKPT)
		keys = props.getProperty("MK_3DES_PIN");
		if (keys != null && !keys.isEmpty()) {
			processKeys(keys, 0, 1);
		}
		keys = props.getProperty("MK_3DES_BLOCK");
		if (keys != null && !keys.isEmpty()) {
			processKeys(keys, 1, 1);
		}
		keys = props.getProperty("DUKPT_3DES_PIN");
		if (keys != null && !keys.isEmpty()) {
			processKeys(keys, 0, 3);
		}
		keys = props.getProperty("DUKPT_3DES_BLOCK");
		if (keys != null && !keys.isEmpty()) {
			processKeys(keys, 1, 3);
		}
	}

	/*--------------------------------------------------------------
	| FUNCIÓN: processKeys
	| desc: Processing of each key information
	| @param line String containuing keymap info to be processed
	| @param type Type of Key to ser processed
	| @param mode Mode of Key to be processed
	*-------------------------------------------------------------*/
	public final void processKeys(String line, int type, int mode) {
		String key[] = line.split("\\;");
		for (int i = 0; i < key.length; i++) {
			// Ignores "nulls" (gaps)
			String content = key[i].trim();
			if (!content.isEmpty()) {
				KeyInformation ki = new KeyInformation(i, type, mode);
				KeyLocation kl = new KeyLocation(content, region, kap);
				log.debug("KeyMapper.processKey({}, {}): {} -> {}", type, mode, ki, kl);
				keyMap.put(ki, kl);
			}
		}
	}

	/*--------------------------------------------------------------
	| FUNCIÓN: processParam
	| desc: Processing keymap info of PAram and create a UParam struct
	| @param param Param to be processed
	*-------------------------------------------------------------*/
	public final void processParam(UParamFile param) throws RemoteException {
		log.trace("KeyMapper.processParam");

		keyMap = new HashMap<>();
		sourceName = "Parâmetro";

		// Secure Mode
		String wk = param.getString("WK_3DES_SECURE", "");
		if (wk != null && !wk.isEmpty()) {
			wk3desSecureKey = Integer.parseInt(wk);
		}

		// Working Keys PIN e Block
		wk = param.getString("WK_3DES_PIN", "");
		if (wk != null && !wk.isEmpty()) {
			wk3desPinKey = Integer.parseInt(wk);
		}

		wk = param.getString("WK_3DES_BLOCK", "");
		if (wk != null && !wk.isEmpty()) {
			wk3desBlockKey = Integer.parseInt(wk);
		}

		String keys;

		// Key Mapping (type: 0 = PIN, 1 = block; mode: 1 = master/session, 3 = DUKPT)
		keys = param.getString("MK_3DES_PIN", "");
		if (keys != null && !keys.isEmpty()) {
			processKeys(keys, 0, 1);
		}
		keys = param.getString("MK_3DES_BLOCK", "");
		if (keys != null && !keys.isEmpty()) {
			processKeys(keys, 1, 1);
		}
		keys = param.getString("DUKPT_3DES_PIN", "");
		if (keys != null && !keys.isEmpty()) {
			processKeys(keys, 0, 3);
		}
		keys = param.getString("DUKPT_3DES_BLOCK", "");
		if (keys != null && !keys.isEmpty()) {
			processKeys(keys, 1, 3);
		}
	}

	/*--------------------------------------------------------------
	| FUNCIÓN: useDefaultMap
	| desc: Using the current default Mapping
	*-------------------------------------------------------------*/
	public final void useDefaultMap() {
		keyMap = null;
		wk3desPinKey = 3;
		wk3desBlockKey = 4;
		wk3desSecureKey = 0;
		this.sourceName = "Interno";
	}

	/*--------------------------------------------------------------
	| FUNCIÓN: getWorkingKey
	| desc: gets the Working Key Index
	| @param type Type of Working Key (0 = PIN, 1 = block, 2 = secure)
	*-------------------------------------------------------------*/
	public int getWorkingKey(int type) {
		switch (type) {
			case 0:
				return wk3desPinKey;
			case 1:
				return wk3desBlockKey;
			case 2:
				return wk3desSecureKey;
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "KeyMapper{ %s: %s }",
				this.sourceName,
				this.keyMap == null ? ("<no map>") : Integer.toString(keyMap.size()));
	}

	/*................................................................
	CLASS: KeyInformation -- key identification (slot, type, mode)
	................................................................*/
	public class KeyInformation {

		public int slot;
		public int type;
		public int mode;

		public KeyInformation(int slot, int type, int mode) {
			this.slot = slot;
			this.type = type;
			this.mode = mode;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			KeyInformation that = (KeyInformation)o;
			return this.slot == that.slot && this.type == that.type && this.mode == that.mode;
		}

		@Override
		public int hashCode() {
			int result = this.slot;
			result = 31 * result + this.type;
			result = 31 * result + this.mode;
			return result;
		}

		@Override
		public String toString() {
			return String.format(Locale.US, "KeyInformation{ slot=%d, type=%d, mode=%d }",
					this.slot, this.type, this.mode);
		}
	}

	/*................................................................
	CLASS: KeyLocation -- key position (region, KAP, key ID)
	................................................................*/
	public class KeyLocation {

		public int keyId;
		public int kapId;
		public int region;

		public KeyLocation(String line, int defaultRegion, int defaultKap) {
			// the format follows the occurrence of ints concatenated by ':'
			String elements[] = line.split("\\:");

			// first element is the key ID
			if (elements.length > 0) {
				this.keyId = Integer.parseInt(elements[0]);
			}

			// mock-up mode (device mode 3)
			if (getMode() == 3) {
				this.kapId = 0;
				this.region = 0;
			} else {

				// check if configured for a specific KAP position
				if (elements.length > 1) {
					this.kapId = Integer.parseInt(elements[1]);
				} else {
					this.kapId = defaultKap;
				}

				// check if configured for a specific region position
				if (elements.length > 2) {
					this.region = Integer.parseInt(elements[2]);
				} else {
					this.region = defaultRegion;
				}
			}
		}

		@Override
		public String toString() {
			return String.format(Locale.US, "KeyLocation{ region=%d, kapID=%d, keyID=%d }",
					this.region, this.kapId, this.keyId);
		}
	}
}
