// Stand-in for the device service's pinpad module (UPinpad): a secure area holding the keys a run
// stores by index (and the DUKPT initial keys and serial numbers it loads), which checks whether a
// key is there, loads working keys enciphered under a master key and encrypts or decrypts with them
// (triple DES); a failed call leaves its error code. PIN entry takes the digits the run sets in
// typedPin, one key event each, and gives the ISO 9564 format 0 PIN block enciphered under the key
// of the slot (DUKPT, counting the key's serial number up, when the slot holds a DUKPT key).
package com.brirara.apiservice;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.brirara.apiservice.aidl.data.IntValue;
import com.brirara.apiservice.aidl.pinpad.DESMode;
import com.brirara.apiservice.aidl.pinpad.OfflinePinVerify;
import com.brirara.apiservice.aidl.pinpad.OnPinEntryListener;
import com.brirara.apiservice.aidl.pinpad.PinPublicKey;
import com.brirara.apiservice.aidl.pinpad.PinVerifyResult;
import com.brirara.apiservice.aidl.pinpad.UPinpad;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import codec.tlv.ByteUtils;
import dukpt.DukptCipher;

public class Pinpad extends UPinpad.Stub {
    /** The error code of a call on a key the secure area doesn't hold. */
    public static final int KEY_MISSING = 0x0B;
    /** The error code of data a block cipher can't take (not whole blocks). */
    public static final int BAD_DATA = 0x0C;
    /** The error code of a working key whose check value is not the one given. */
    public static final int BAD_CHECK_VALUE = 0x0D;
    /** The error code of a PIN whose length the entry doesn't allow. */
    public static final int BAD_PIN_LENGTH = 0x26;

    /** Keys by index: master, working and DUKPT initial keys. */
    public final Map<Integer, byte[]> keys = new HashMap<>();
    /** DUKPT key serial numbers by key index. */
    public final Map<Integer, byte[]> ksns = new HashMap<>();
    public boolean opened;
    public char echoChar;
    public int selectedKey = -1;
    public int keyMode;
    public int lastError;
    /** The key area's mode: 1 work mode. */
    public int kapMode = 1;
    /** The digits the customer types at the next PIN entry; null cancels it. */
    public volatile String typedPin;

    {
        attachInterface(this, UPinpad.class.getName());
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean open() {
        opened = true;
        return true;
    }

    @Override
    public boolean close() {
        opened = false;
        return true;
    }

    @Override
    public boolean storeKey(int keyIndex, byte[] key) {
        keys.put(keyIndex, key.clone());
        return true;
    }

    @Override
    public boolean deleteKey(int keyIndex) {
        return keys.remove(keyIndex) != null;
    }

    @Override
    public boolean getTryCount(IntValue value) {
        return false;
    }

    @Override
    public void setEchoChar(char chr) {
        echoChar = chr;
    }

    @Override
    public boolean checkKey(int keyIndex) {
        return keys.containsKey(keyIndex);
    }

    @Override
    public boolean verifyData(int keyIndex, int exptedMac, byte[] data) {
        return false;
    }

    @Override
    public boolean verifyMac(int keyIndex, int alg, int gap, byte[] macBlock, byte[] data) {
        return false;
    }

    @Override
    public void setTimeout(int pinEntryTimeout) {
    }

    @Override
    public byte[] getKeyData(int keyIndex) {
        return null;
    }

    @Override
    public byte[] getPinBlock(int algo) {
        return null;
    }

    @Override
    public boolean selectKey(int keyIndex) {
        selectedKey = keyIndex;
        return keys.containsKey(keyIndex);
    }

    @Override
    public boolean verifyOfflinePin(OfflinePinVerify pinVerify, PinPublicKey key, PinVerifyResult result) {
        return false;
    }

    @Override
    public boolean cancelPinEntry() {
        return true;
    }

    @Override
    public byte[] encryptData(int keyMode, int encryptType, byte[] dataIn) {
        return crypt(selectedKey, Cipher.ENCRYPT_MODE, dataIn);
    }

    /** Triple DES (ECB) of the data with the key at index alg; operation 0 encrypts, 1 decrypts. */
    @Override
    public byte[] desCrypt(int alg, DESMode desMode, byte[] vector, byte[] data) {
        return crypt(alg, desMode.operation == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, data);
    }

    @Override
    public boolean isKeyLoaded() {
        return !keys.isEmpty();
    }

    @Override
    public void startPinEntry(Bundle config, OnPinEntryListener listener) {
    }

    @Override
    public void startPinEntryForSlot(int slot, Bundle config, OnPinEntryListener listener) {
        final String pin = typedPin;
        new Thread(() -> {
            try {
                if (pin == null) {
                    listener.onCancel();
                    return;
                }
                for (int typed = 1; typed <= pin.length(); typed++) {
                    listener.onKeyEvent(typed, '*');
                }
                byte[] limits = config.getByteArray("pinLimit");
                if (limits != null && Arrays.binarySearch(limits, (byte) pin.length()) < 0) {
                    listener.onError(BAD_PIN_LENGTH);
                    return;
                }
                byte[] field = ByteUtils.hexToBytes(String.format("%-16s", String.format("%02X", pin.length()) + pin).replace(' ', 'F'));
                byte[] pan = config.getByteArray("panBlock");
                for (int i = 0; i < field.length && pan != null && i < pan.length; i++) {
                    field[i] ^= pan[i];
                }
                byte[] block;
                if (ksns.containsKey(slot)) {
                    byte[] ksn = ksns.get(slot);
                    for (int i = ksn.length - 1; i >= 0 && ++ksn[i] == 0; i--) {
                        // carries into the byte before
                    }
                    block = new DukptCipher().encrypt(keys.get(slot), ksn, field);
                } else {
                    block = crypt(slot, Cipher.ENCRYPT_MODE, field);
                }
                if (block == null) {
                    listener.onError(lastError);
                } else {
                    listener.onPinBlockResult(block, false);
                }
            } catch (RemoteException e) {
                // the listener is gone
            }
        }, "pin-entry").start();
    }

    @Override
    public int getPinLength() {
        return 0;
    }

    @Override
    public boolean setConfig(Bundle configuration) {
        return true;
    }

    @Override
    public boolean setKeyMode(int mode) {
        keyMode = mode;
        return true;
    }

    @Override
    public boolean startKeyLoad() {
        return true;
    }

    @Override
    public boolean loadIpek(int keyIndex, int keyType, byte[] ipek) {
        return storeKey(keyIndex, ipek);
    }

    @Override
    public boolean endKeyLoad() {
        return true;
    }

    @Override
    public boolean loadKsn(int keyIndex, byte[] ksn) {
        ksns.put(keyIndex, ksn.clone());
        return true;
    }

    @Override
    public int getLastError() {
        return lastError;
    }

    @Override
    public boolean getKapMode(IntValue mode) {
        mode.value = kapMode;
        return true;
    }

    /** Deciphers the key under the master key and stores it at the working key's index. */
    @Override
    public boolean loadWorkKey(int keyType, int masterKeyIndex, int workKeyIndex, byte[] key, byte[] checkValue) {
        byte[] clear = crypt(masterKeyIndex, Cipher.DECRYPT_MODE, key);
        if (clear == null) {
            return false;
        }
        if (checkValue != null && !Arrays.equals(checkValue, checkValue(clear))) {
            lastError = BAD_CHECK_VALUE;
            return false;
        }
        keys.put(workKeyIndex, clear);
        return true;
    }

    @Override
    public byte[] getKeyCheckValue(int keyIndex) {
        byte[] key = keys.get(keyIndex);
        if (key == null) {
            lastError = KEY_MISSING;
            return null;
        }
        return checkValue(key);
    }

    @Override
    public byte[] getDukptKsn(int keyIndex) {
        byte[] ksn = ksns.get(keyIndex);
        return ksn == null ? null : ksn.clone();
    }

    // The first three bytes of zeros enciphered under the key.
    private byte[] checkValue(byte[] key) {
        keys.put(-1, key);
        byte[] zeros = crypt(-1, Cipher.ENCRYPT_MODE, new byte[8]);
        keys.remove(-1);
        return Arrays.copyOf(zeros, 3);
    }

    private byte[] crypt(int keyIndex, int mode, byte[] data) {
        byte[] key = keys.get(keyIndex);
        if (key == null) {
            lastError = KEY_MISSING;
            return null;
        }
        byte[] key24 = new byte[24];
        for (int i = 0; i < 24; i++) {
            key24[i] = key[i % key.length];
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key24, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            lastError = BAD_DATA;
            return null;
        }
    }
}
