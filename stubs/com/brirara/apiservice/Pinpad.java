// Stand-in for the device service's pinpad module (UPinpad): a secure area holding the keys a run
// stores by index (and the DUKPT initial keys and serial numbers it loads), which checks whether a
// key is there and encrypts or decrypts with it (triple DES); a failed call leaves its error code.
package com.brirara.apiservice;

import android.os.Bundle;
import android.os.IBinder;

import com.brirara.apiservice.aidl.data.IntValue;
import com.brirara.apiservice.aidl.pinpad.DESMode;
import com.brirara.apiservice.aidl.pinpad.OfflinePinVerify;
import com.brirara.apiservice.aidl.pinpad.OnPinEntryListener;
import com.brirara.apiservice.aidl.pinpad.PinPublicKey;
import com.brirara.apiservice.aidl.pinpad.PinVerifyResult;
import com.brirara.apiservice.aidl.pinpad.UPinpad;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Pinpad extends UPinpad.Stub {
    /** The error code of a call on a key the secure area doesn't hold. */
    public static final int KEY_MISSING = 0x0B;
    /** The error code of data a block cipher can't take (not whole blocks). */
    public static final int BAD_DATA = 0x0C;

    /** Keys by index: master, working and DUKPT initial keys. */
    public final Map<Integer, byte[]> keys = new HashMap<>();
    /** DUKPT key serial numbers by key index. */
    public final Map<Integer, byte[]> ksns = new HashMap<>();
    public boolean opened;
    public char echoChar;
    public int selectedKey = -1;
    public int keyMode;
    public int lastError;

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
