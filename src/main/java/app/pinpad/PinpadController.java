/*
 * Drives a remote pinpad service for key loading, PIN encryption and online and offline PIN entry.
 * initKey, called directly or through initSecure, must succeed first: it opens the pinpad chosen
 * by the key mapper, checks the key slot, optionally loads a working key, and sets keyMode,
 * keyIndex and keyInfo for encryptPin, getKeyCheckValue, getKsn and the PIN entry methods.
 * secureState, replaced by initSecure or enableSecure, transforms data before it is encrypted.
 * OnlinePinListener relays pinpad events to a delegate, fills the PIN block, KSN and confirm flag
 * outputs, and calls abort on errors, which closes and drops the pinpad.
 */
package app.pinpad;

import android.os.Bundle;
import android.os.RemoteException;

import com.alnolix.lar.apos.DeviceHelper;
import com.alnolix.lar.bc.PinpadCallbacks;
import com.alnolix.lar.bc.common.Abortable;
import com.brirara.apiservice.aidl.data.IntValue;
import com.brirara.apiservice.aidl.emv.CAPublicKey;
import com.brirara.apiservice.aidl.emv.OfflinePinVerifyResult;
import com.brirara.apiservice.aidl.pinpad.DESMode;
import com.brirara.apiservice.aidl.pinpad.KAPId;
import com.brirara.apiservice.aidl.pinpad.OfflinePinVerify;
import com.brirara.apiservice.aidl.pinpad.OnPinEntryListener;
import com.brirara.apiservice.aidl.pinpad.PinPublicKey;
import com.brirara.apiservice.aidl.pinpad.PinVerifyResult;
import com.brirara.apiservice.aidl.pinpad.UPinpad;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import codec.tlv.ByteUtils;
import com.alnolix.lar.larlib.field.BcdCodec;
import com.alnolix.lar.larlib.field.DataBlock;
import dukpt.DukptCipher;
import pinpad.DesSecureMode;
import pinpad.KeyMapperBase.KeyLocation;
import pinpad.PinpadKeyMapper;
import pinpad.PinpadSecureMode;
import app.crypto.SecureCipher;
import pinpad.PinpadConfig;

public class PinpadController implements Abortable {
    public static final Logger logger = LoggerFactory.getLogger(PinpadController.class);

    public final PinpadConfig config;
    public final Random random;

    /**
     * Shared with the caller: the constructor fills in "region" and "kap" when they are missing,
     * and startOnlinePinEntry reads "pinBlockFormat".
     */
    public final Map<String, Object> properties;

    public final PinpadKeyMapper keyMapper;
    public PinpadCallbacks callbacks;

    public final DukptCipher dukpt = new DukptCipher();
    /**
     * Pinpad slot used for encryption, check values, KSN queries and online PIN entry. initKey
     * sets it to the mapped key id, then to the working key slot after a working key loads.
     */
    public int keyIndex;
    public UPinpad pinpad = null;

    /**
     * Starts as SecureCipher.NONE; encryptBlock and encryptData delegate to it.
     */
    public SecureCipher secureState = SecureCipher.NONE;
    public KeyLocation keyInfo;
    /**
     * initKey records this before any check, so it holds the last requested mode even when initKey
     * fails. Modes 2 and 3 take the DUKPT paths.
     */
    public int keyMode;
    public boolean visualImpaired;
    /**
     * Extra pinpad settings stored by setVisualImpaired; null when visual-impaired mode is off.
     */
    public Bundle pinEntryConfig;

    public PinpadController(
            PinpadConfig config,
            Map<String, Object> properties,
            PinpadKeyMapper keyMapper,
            PinpadCallbacks callbacks
    ) {
        super();
        this.callbacks = callbacks;
        this.properties = properties;
        this.keyMapper = keyMapper;
        this.config = config;

        random = new SecureRandom();

        // The first KAP id supplies defaults for the region and kap properties, and values already
        // present are kept. A remote failure is only logged, so the controller is still built.
        try {
            List<KAPId> listKAP = DeviceHelper.getInstance().getDeviceManager().getKapIdList();

            if (listKAP.size() > 0) {
                logger.trace("KAPs available: {}", listKAP);
                KAPId mySelectedKapId = listKAP.get(0);

                if (!properties.containsKey("region")) {
                    logger.trace("Property {} not present, setting default to {}", "region", mySelectedKapId.getIndex());
                    properties.put("region", mySelectedKapId.getIndex());
                }

                if (!properties.containsKey("kap")) {
                    logger.trace("Property {} not present, setting default to {}", "kap", mySelectedKapId.getVersion());
                    properties.put("kap", mySelectedKapId.getVersion());
                }
            } else {
                logger.warn("No KAPs available");
            }

        } catch (final RemoteException e) {
            logger.error("APOSPinpadController: ", e);
        }
    }

    public static PinpadCallbacks getCallbacks(PinpadController controller) {
        return controller.callbacks;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static byte[] buildPinLimit(int minLength, int maxLength, boolean canBypass) {
        // One byte per allowed length, plus a leading zero byte when bypass is allowed. For
        // example, 4 to 6 with bypass gives {0, 4, 5, 6}, and 4 to 12 without bypass gives the
        // nine bytes 4 through 12.
        byte[] pinLimitVal = new byte[maxLength - minLength + 1 + (canBypass ? 1 : 0)];
        int idx = 0;

        if (canBypass) {
            pinLimitVal[0] = (byte) 0x00;
            idx = 1;
        }

        for (int i = minLength; i <= maxLength; i++) {
            pinLimitVal[idx++] = (byte) i;
        }

        return pinLimitVal;
    }

    public static byte[] currentDateBytes() {
        // Pattern S is the millisecond field, so the text is eight date digits followed by one to
        // three digits. enableSecure copies only its first nine bytes.
        final SimpleDateFormat sdfDate = new SimpleDateFormat("ddMMyyyyS", Locale.US);
        final String DATE_STR = sdfDate.format(new Date());
        return DATE_STR.getBytes();
    }

    // Closes and releases the current pinpad.
    public boolean abort() {
        // Returns true only when an open pinpad was cancelled and closed. With no pinpad, or if
        // either remote call throws, it returns false and the field keeps its value.
        if (pinpad != null) {
            logger.info("abort: pinpad is not null");

            try {
                pinpad.cancelPinEntry();
                pinpad.close();
                pinpad = null;
                logger.info("abort: pinpad is null");
                return true;
            } catch (final RemoteException e) {
                logger.error("stop: ", e);
            }
        }
        return false;
    }

    public int initSecure(int keyIndex, int keyMode, byte[] keyValue) {
        // Key type 2 is passed to initKey. Only on success does the pinpad itself become the
        // secure cipher; otherwise secureState is unchanged.
        int result = initKey(2, keyIndex, keyMode, keyValue);
        if (result == 0) {
            logger.info("Changed to Secure Mode");
            secureState = PinpadSecureMode.create(pinpad);
        }
        return result;
    }

    /**
     * Builds a 128-byte block and encrypts it with raw RSA, so the modulus must be 128 bytes and
     * the block, read as a number starting with 0x54, must be smaller than it. Any failure returns
     * null and leaves secureState unchanged.
     */
    public byte[] enableSecure(byte[] modulus, byte[] exponent) {
        byte[] wkpan = new byte[16]; // 32 digits
        byte[] dataToEncrypt = new byte[128];

        // These sixteen random bytes become the key of the DES secure mode set at the end.
        random.nextBytes(wkpan);

        // Fill with ASCII zeros
        for (int i = 43; i < 127; i++) {
            dataToEncrypt[i] = 0x30;
        }

        // WKPAN Start Marker: 'T'
        dataToEncrypt[0] = 0x54;

        // Format Version: '1'
        dataToEncrypt[1] = 0x31;

        // Message date
        System.arraycopy(currentDateBytes(), 0, dataToEncrypt, 2, 9);

        // WKPAN: 16 bytes, hex encoded
        System.arraycopy(ByteUtils.bytesToHex(wkpan).getBytes(), 0, dataToEncrypt, 11, 16 * 2);

        // WKPAN End Marker: "X"
        dataToEncrypt[127] = 0x58;

        byte[] securePan;
        try {
            final KeyFactory factory = KeyFactory.getInstance("RSA");
            final Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");

            final RSAPublicKeySpec pubKey = new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent));
            final PublicKey key = factory.generatePublic(pubKey);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            securePan = cipher.doFinal(dataToEncrypt);
        } catch (Exception e) {
            logger.error("enableSecure (encrypting wkpan): ", e);
            return null;
        }

        logger.info("Changed to Secure Mode");
        // The caller gets the RSA-encrypted block, while the controller keeps the plain random
        // bytes as its DES secure mode key.
        secureState = DesSecureMode.create(wkpan);
        return securePan;
    }

    public byte[] encryptPin(byte[] pin, int mode) throws RemoteException {
        // Any mode other than 0 is treated as 1.
        int encryptMode = (mode == 0) ? 0 : 1;
        pinpad.setEchoChar('T');
        // The PIN first passes through the current secure state, which initSecure or enableSecure
        // may have replaced.
        byte[] pinBcd = encryptBlock(pin);
        byte[] resultData;
        // DUKPT modes select the slot. They then derive through the DukptCipher when the
        // dukpt_key_for_pin_derivation flag is set, or let the pinpad encrypt otherwise. Other
        // modes use a DES call on the slot with the chosen mode.
        if (keyMode == 2 || keyMode == 3) {

            pinpad.selectKey(keyIndex);

            if (config.getBoolean("dukpt_key_for_pin_derivation", false)) {
                resultData = dukpt.encrypt(keyIndex, pinBcd, keyInfo, pinpad);
            } else {
                resultData = pinpad.encryptData(encryptMode, keyIndex, pinBcd);
            }

        } else {
            resultData = pinpad.desCrypt(keyIndex, new DESMode((byte) 0, (byte) encryptMode), null, pinBcd);
        }

        // A null result is logged with the pinpad's last error and is still returned.
        if (resultData == null) {
            logger.error("encrypt err {}", pinpad.getLastError());
        }

        return resultData;
    }

    /**
     * Returns 0 on success, 42 when the mode is refused or the key is absent, 16 on a remote
     * failure, and 11 when a working key is not 16 bytes.
     */
    public int initKey(int keyType, int keyIndex, int keyMode, byte[] keyValue) {
        this.keyMode = keyMode;
        logger.debug("Asking for key [{} {} {}]", keyIndex, keyType, keyMode);
        if (keyMode == 0 || keyMode == 2) {
            logger.trace("DES is not supported");
            return 42;
        }

        // A pinpad from an earlier call is closed before it is replaced. If closing throws, the
        // old one stays in the field.
        if (pinpad != null) {
            logger.info("init: pinpad is not null");
            try {
                logger.debug("closing previous pinpad {}", pinpad.close());
            } catch (RemoteException e) {
                logger.error("init (close): ", e);
                return 16;
            }
        }

        pinpad = keyMapper.getPinpad(keyIndex, keyType, keyMode);

        if (pinpad == null) {
            logger.info("init: pinpad is null");
            final String keyTypeString = (keyType == 1) ? "DADOS" : "PIN";
            final String keyMode3DS = (keyMode == 1) ? "MKSK 3DES" : "DUKPT 3DES";

            logger.error("Key [{} {} {}] does not exists in KeyMapper", keyIndex, keyTypeString, keyMode3DS);

            return 42;
        }

        logger.info("init: pinpad is not null");

        try {
            logger.debug("open pinpad {}", pinpad.open());
        } catch (RemoteException e) {
            logger.error("init (open): ", e);
            return 16;
        }

        try {
            // The mode value starts at -1, so a call that does not fill it is logged as not in
            // work mode. This check only logs and does not stop initialization.
            IntValue modeValue = new IntValue(-1);
            logger.debug("pinpad.getKapMode = {}", pinpad.getKapMode(modeValue));
            if (modeValue.getValue() != 1) {
                logger.error("pinpad is not in WorkMode, mode is {}", modeValue.getValue());
            }
        } catch (RemoteException e) {
            logger.error("pinpad.getKapMode: ", e);
            return 16;
        }

        keyInfo = keyMapper.getKeyLocation(keyIndex, keyType, keyMode);
        // The default map (no key map file) has no key locations, only key ids.
        this.keyIndex = keyInfo != null ? keyInfo.keyId : keyMapper.getKeyId(keyIndex, keyType, keyMode);

        int workKeyType;
        try {
            // A key id of -1 from the mapper, or a slot the pinpad does not report, fails with 42.
            if (this.keyIndex == -1 || !pinpad.checkKey(this.keyIndex)) {
                logger.error("init: key {} does *not* exists in Secure Area", this.keyIndex);
                return 42;
            }

            // Modes 0 and 2 were rejected above, so every mode except 1 returns here with the
            // mapped slot as keyIndex and no working key loaded.
            if (keyMode != 0 && keyMode != 1) {
                return 0;
            }

            // Key type 0 loads its working key as type 2; every other key type loads as type 4.
            workKeyType = (keyType == 0) ? 2 : 4;

            // A null keyValue leaves the master key slot selected.
            if (keyValue == null) {
                return 0;
            }
        } catch (final RemoteException e) {
            logger.error("init: ", e);
            return 16;
        }

        if (keyValue.length != 16) {
            logger.error("init (mksk wm): working key with wrong size");
            return 11;
        }

        // The 16-byte working key is loaded under the master slot into the mapper's working key
        // slot for this key type.
        try {
            if (!pinpad.loadWorkKey(workKeyType,
                    this.keyIndex, keyMapper.getWorkingKey(keyType), keyValue,
                    null)
            ) {
                logger.error("init: problem loading key. Err: {}", pinpad.getLastError());
                return 42;
            }
            // From here on, encryption and check values use the working key slot instead of the
            // master slot.
            this.keyIndex = keyMapper.getWorkingKey(keyType);
            return 0;
        } catch (final RemoteException e) {
            logger.error("init (mksk load): ", e);
            return 16;
        }
    }

    public byte[] getKeyCheckValue() throws RemoteException {
        // Modes other than 0 and 1 get ten zero bytes.
        byte[] result = new byte[10];

        if (keyMode == 0 || keyMode == 1) {
            result = pinpad.getKeyCheckValue(keyIndex);
        }

        return result;
    }

    public byte[] getKsn() throws RemoteException {
        // Modes other than 2 and 3 get ten zero bytes, and OnlinePinListener writes these as the
        // KSN.
        byte[] result = new byte[10];

        if (keyMode == 2 || keyMode == 3) {
            result = pinpad.getDukptKsn(keyIndex);
        }

        return result;
    }

    public void startOfflinePinEntry2(OnlinePinListener listener) throws RemoteException {
        // bypass-allowed is read from the PinpadConfig field before the local Bundle of the same
        // name hides it.
        boolean canBypass = config.getBoolean("bypass-allowed", false);
        final Bundle config = new Bundle();

        final int minLength = 4;
        final int maxLength = 12;

        // Visual-impaired mode first pushes the stored extra settings to the pinpad, then adds
        // reactionMode to this request.
        if (visualImpaired) {
            applyPinEntryExtraConfig();
            config.putInt("reactionMode", Integer.MIN_VALUE);
        }
        // Lengths are fixed at 4 to 12, and param is 60, the same value the online path uses.
        config.putInt("param", 60);
        config.putByteArray("pinLimit", buildPinLimit(minLength, maxLength, canBypass));

        logger.info("startOfflinePinEntry({})", config);

        // Unlike the online path, no key slot or PAN block is passed.
        pinpad.startPinEntry(config, listener);
    }

    public void startPinEntry2(int minLength, int maxLength, OnlinePinListener listener, String pan) throws RemoteException {
        boolean canBypass = config.getBoolean("bypass-allowed", false);
        startOnlinePinEntry(minLength, maxLength, listener, pan, canBypass);
    }

    /**
     * Start entering a PIN.
     *
     * @param minLength the minimum length
     * @param maxLength the maximum length
     * @param listener  receives the PIN entry events
     */
    public void startOnlinePinEntry(int minLength, int maxLength, OnlinePinListener listener, String pan, boolean canBypass) throws RemoteException {
        /*
            Check PAN
        **/
        if (pan.length() > 16) {
            // The PAN is forced to 16 digits. Longer ones keep the rightmost 16, and shorter ones
            // are left-padded with zeros, so 12345 becomes 0000000000012345.
            pan = pan.substring(pan.length() - 16, pan.length());
        } else {
            if (pan.length() < 16) {
                pan = String.format(Locale.US, "%16s", pan).replace(' ', '0');
            }
        }

        final Bundle pinEntryConfig = new Bundle();

        if (visualImpaired) {
            applyPinEntryExtraConfig();
            pinEntryConfig.putInt("reactionMode", Integer.MIN_VALUE);
        }

        pinEntryConfig.putBoolean("isOnline", true);
        // The 16 hex digits become the PAN block bytes.
        pinEntryConfig.putByteArray("panBlock", ByteUtils.hexToBytesPadded(pan));

        pinEntryConfig.putInt("param", 60);
        pinEntryConfig.putByteArray("pinLimit", buildPinLimit(minLength, maxLength, canBypass));

        // The stored value must be a Byte, because the cast from Object unboxes it; a null value
        // is skipped.
        if (this.properties.containsKey("pinBlockFormat")) {
            final Object pinBlockFormat = this.properties.get("pinBlockFormat");
            if (pinBlockFormat != null) {
                pinEntryConfig.putInt("pinBlockFormat", (byte) pinBlockFormat);
            }
        }

        logger.info("startPinEntry({})", pinEntryConfig);

        // The slot is the keyIndex left by initKey, so initKey must have succeeded first.
        pinpad.startPinEntryForSlot(keyIndex, pinEntryConfig, listener);
    }

    /**
     * The account number field of a PIN block: the 12 rightmost digits of the PAN, without its
     * check digit unless keepCheckDigit, zero-padded on the left when shorter.
     */
    public String preparePan(String pan, boolean keepCheckDigit) {
        // Non-digits are stripped first. For 1234567890123456 without the check digit, this leaves
        // 123456789012345, then the rightmost twelve, 456789012345. An empty result becomes twelve
        // zeros.
        String digits = pan.replaceAll("[^0-9]", "");
        if (!keepCheckDigit && digits.length() > 0) {
            digits = digits.substring(0, digits.length() - 1);
        }
        if (digits.length() > 12) {
            digits = digits.substring(digits.length() - 12);
        }
        return String.format(Locale.US, "%12s", digits).replace(' ', '0');
    }

    public void startDefaultPinEntry(OnlinePinListener listener, String pan) throws RemoteException {
        // Uses lengths 4 to 12 and the bypass-allowed config flag.
        startPinEntry2(4, 12, listener, pan);
    }

    public String encryptData(String data, boolean encrypt) {
        return secureState.encrypt(data, encrypt);
    }

    public byte[] encryptBlock(byte[] data) {
        return secureState.secure(data);
    }

    public void applyPinEntryExtraConfig() {
        logger.info("setPinEntryExtraConfig: pinEntryExtraConfig={}", pinEntryConfig);

        boolean success = false;

        // Settings are sent only when a pinpad is open and settings were stored; otherwise only
        // success=false is logged.
        if (pinpad == null) {
            logger.info("setPinEntryExtraConfig: pinpad is null");
        } else {
            if (pinEntryConfig != null) {
                try {
                    success = pinpad.setConfig(pinEntryConfig);
                } catch (RemoteException e) {
                    logger.error("setPinEntryExtraConfig: RemoteException", e);
                }
            }
        }

        logger.info("setPinEntryExtraConfig: success={}", success);
    }

    public void setVisualImpaired(Bundle pinEntryExtraConfig) {
        logger.info("setVisualImpairedParameters: bundle={}", pinEntryExtraConfig);

        // Any non-null bundle, even an empty one, turns visual-impaired mode on, and null turns it
        // off.
        if (pinEntryExtraConfig == null) {
            visualImpaired = false;
        } else {
            visualImpaired = true;
        }

        this.pinEntryConfig = pinEntryExtraConfig;

        logger.info("setVisualImpairedParameters: reactionMode={}", visualImpaired);
    }

    public boolean verifyOfflinePin(int key, byte[] pin, CAPublicKey caPublicKey, OfflinePinVerifyResult result) throws RemoteException {
        final PinPublicKey ppk = new PinPublicKey();

        int keyType = 0;

        // Key 1 copies the CA public key into the pinpad key and marks the verification with key
        // type 1. Any other value sends an empty PinPublicKey with key type 0.
        if (key == 1) {
            keyType = 1;
            ppk.setKeyIndex(caPublicKey.getKeyIndex());
            ppk.setModulus(caPublicKey.getModulus());
            ppk.setExponent(caPublicKey.getExponent());
            ppk.setKeyAlgorithm(caPublicKey.getHashAlgorithm());
        }

        final OfflinePinVerify verify = new OfflinePinVerify((byte) keyType, 0, (byte) 0, pin);
        final PinVerifyResult pinResult = new PinVerifyResult();

        // The call's boolean result is only logged; the outcome comes from pinResult's status.
        final boolean _result = pinpad.verifyOfflinePin(verify, ppk, pinResult);
        logger.trace("verifyOfflinePin: {}, {}", _result, pinResult);

        byte status = pinResult.getStatus();
        // Tries and PIN length are copied into the result whatever the status.
        result.setCodeFromBytes(pinResult.getTries(), pinResult.getPinLength());

        // -26 and -25 are reported as 0
        if (status != -26 && status != -25) {
            result.setStatus(status);
        } else {
            result.setStatus(0); // status = SUCCESS
        }

        // Statuses 0, -26 and -25 count as success and are reported as 0. Any other status is
        // stored unchanged and returns false.
        return (status == 0 || status == -26 || status == -25);
    }

    /**
     * Wraps a delegate listener. The PAN, amount and outputs are fixed at construction, and any
     * output may be null to skip writing it.
     */
    public static class OnlinePinListener extends OnPinEntryListener.OnPinEntryListenerStub {
        public final PinpadController controller;
        public final OnPinEntryListener delegate;
        public final String pan;
        public final long amount;
        public final BcdCodec pinBlockOutput;
        public final BcdCodec ksnOutput;
        public final DataBlock confirmFlagOutput;

        public OnlinePinListener(PinpadController controller, String pan, long amount, BcdCodec pinBlockOutput, BcdCodec ksnOutput, OnPinEntryListener delegate) {
            this(controller, pan, amount, null, pinBlockOutput, ksnOutput, delegate);
        }

        public OnlinePinListener(PinpadController controller, long amount, DataBlock confirmFlagOutput, BcdCodec pinBlockOutput, BcdCodec ksnOutput, OnPinEntryListener delegate) {
            this(controller, null, amount, confirmFlagOutput, pinBlockOutput, ksnOutput, delegate);
        }

        public OnlinePinListener(PinpadController controller, long amount, DataBlock confirmFlagOutput, OnPinEntryListener delegate) {
            this(controller, null, amount, confirmFlagOutput, null, null, delegate);
        }

        public OnlinePinListener(PinpadController controller, String pan, long amount, DataBlock confirmFlagOutput, BcdCodec pinBlockOutput, BcdCodec ksnOutput, OnPinEntryListener delegate) {
            this.controller = controller;
            this.delegate = delegate;
            this.pan = pan;
            this.amount = amount;
            this.confirmFlagOutput = confirmFlagOutput;
            this.pinBlockOutput = pinBlockOutput;
            this.ksnOutput = ksnOutput;

            // Building the listener already shows message 15 and a PIN display with zero digits
            // entered.
            getCallbacks(controller).onShowMessage(15, null);
            getCallbacks(controller).onShowPinEntry(pan, amount, 0);
        }

        @Override
        public void onKeyEvent(int currentLength, int keyIn) {
            // The callback's return value decides the flow: a non-zero value goes to the delegate
            // as an error and aborts the pinpad, while zero forwards the key event.
            int displayValue = getCallbacks(controller).onShowPinEntry(pan, amount, currentLength);
            if (displayValue != 0) {
                try {
                    delegate.onError(displayValue);
                } catch (RemoteException e) {
                    getLogger().error("onlinePin#onInput", e);
                }

                controller.abort();
            } else {
                try {
                    delegate.onKeyEvent(currentLength, keyIn);
                } catch (RemoteException e) {
                    getLogger().error("onlinePin#onInput", e);
                }
            }
        }

        @Override
        public void onPinBlockResult(byte[] pinBlock, boolean canceled) {
            // A null block becomes an empty string. The block passes through a Latin-1 string,
            // which maps each byte to one character.
            final String pinBlockString = (pinBlock == null) ? "" : ByteUtils.bytesToLatin1(pinBlock);

            // The confirm flag is written for both outcomes: 1 when confirmed and 0 when canceled.
            if (confirmFlagOutput != null) {
                if (canceled) {
                    confirmFlagOutput.setText("0");
                } else {
                    confirmFlagOutput.setText("1");
                }
            }

            // PIN block and KSN outputs are written only when not canceled. The KSN is read from
            // the controller at this moment, so it follows the current keyMode and keyIndex.
            if (!canceled) {
                if (pinBlockOutput != null) {
                    pinBlockOutput.setBytes(ByteUtils.stringToBytes(pinBlockString));
                }

                if (ksnOutput != null) {
                    try {
                        ksnOutput.setText(ByteUtils.bytesToHex(controller.getKsn()));
                    } catch (RemoteException e) {
                        getLogger().error("onlinePin#onConfirm: ", e);
                    }
                }

            }

            try {
                // The delegate is told in every case, after the outputs are set.
                delegate.onPinBlockResult(pinBlock, canceled);
            } catch (RemoteException e) {
                getLogger().error("onlinePin#onConfirm: ", e);
            }
        }

        @Override
        public void onCancel() {
            try {
                delegate.onCancel();
            } catch (RemoteException e) {
                getLogger().error("onlinePin#onCancel");
            }
        }

        @Override
        public void onError(int error) {
            int apixError;
            // Pinpad code 0xFF01 maps to 12, 0x0026 to 44 and anything else to 40 before reaching
            // the delegate. The pinpad is then aborted.
            switch (error) {
                case 0xFF01:
                    apixError = 12;
                    break;
                case 0x0026:
                    apixError = 44;
                    break;
                default:
                    apixError = 40;
            }
            try {
                delegate.onError(apixError);
            } catch (RemoteException e) {
                getLogger().error("onlinePin#onError", e);
            }

            controller.abort();
        }
    }
}
