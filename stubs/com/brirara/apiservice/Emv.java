// Stand-in for the device service's EMV kernel (UEMV) and its chip reader (UICCpuReader), with the
// card the run puts in front of them (Emv.Card: magnetic stripe, chip or contactless; its
// applications, tags, tracks and key). searchCard finds the card on the readers the request enables;
// startEMV selects the first of the card's applications that the kernel's AID list holds (whole, or
// as a prefix where partial selection is allowed) and reads its tags; generateAC answers as the
// card: the cryptogram type asked for, a cryptogram computed from its key, the amount and its
// transaction counter, which counts up.
package com.brirara.apiservice;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.brirara.apiservice.aidl.emv.CardRecord;
import com.brirara.apiservice.aidl.emv.EMVEventHandler;
import com.brirara.apiservice.aidl.emv.RecoverCert;
import com.brirara.apiservice.aidl.emv.SearchCardListener;
import com.brirara.apiservice.aidl.emv.TransData;
import com.brirara.apiservice.aidl.emv.UEMV;
import com.brirara.apiservice.aidl.icreader.UICCpuReader;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import codec.tlv.ByteUtils;

public class Emv extends UEMV.Stub {
    /** The error the kernel reports when the card has no application of its list. */
    public static final int NO_APPLICATION = 22;
    /** The error the kernel reports when the card left before the cryptogram. */
    public static final int CARD_REMOVED = 8;

    public static class Card {
        public static final int MAGNETIC = 0;
        public static final int CHIP = 1;
        public static final int CONTACTLESS = 2;

        public final int kind;
        /** The card's applications (AIDs, hex), in its order of priority. */
        public final List<String> applications = new ArrayList<>();
        /** The records' tags, hex by hex tag name (5A PAN, 57 track 2, 8E CVM list, ...). */
        public final Map<String, String> tags = new LinkedHashMap<>();
        public String track1;
        public String track2;
        public String track3;
        public byte[] key = ByteUtils.hexToBytes("00112233445566778899AABBCCDDEEFF");
        public int transactionCounter;

        public Card(int kind) {
            this.kind = kind;
        }
    }

    public volatile Card card;
    /** The kernel's AID list: whether partial selection is allowed, by AID. */
    public final Map<String, Boolean> aids = new LinkedHashMap<>();
    public final List<RecoverCert> revokedCertificates = new ArrayList<>();
    /** The tags of the EMV process: the selected application's and the terminal's. */
    public final Map<String, String> session = new HashMap<>();
    public final Reader reader = new Reader();
    public volatile EMVEventHandler handler;
    public volatile int searches;

    {
        attachInterface(this, UEMV.class.getName());
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Answers on its own thread, as the reader does when the card comes: no card is a timeout. */
    @Override
    public void searchCard(Bundle param, int timeout, SearchCardListener listener) {
        final int search = ++searches;
        final Card found = card;
        new Thread(() -> {
            if (search != searches) {
                return;
            }
            if (found == null || !param.getBoolean(found.kind == Card.MAGNETIC ? "supportMagCard"
                    : found.kind == Card.CHIP ? "supportICCard" : "supportRFCard")) {
                listener.onTimeout();
            } else if (found.kind == Card.MAGNETIC) {
                Bundle tracks = new Bundle();
                tracks.putString("TRACK1", found.track1);
                tracks.putString("TRACK2", found.track2);
                tracks.putString("TRACK3", found.track3);
                listener.onResult(tracks);
            } else if (found.kind == Card.CHIP) {
                listener.onCardDetected();
            } else {
                listener.onStatus(0);
            }
        }, "emv-search").start();
    }

    @Override
    public void stopSearch() {
        searches++;
    }

    @Override
    public void halt() {
        reader.powered = false;
    }

    @Override
    public void startEMV(Bundle param, EMVEventHandler handler) throws RemoteException {
        this.handler = handler;
        session.clear();
        Card read = card;
        String selected = null;
        for (String application : read == null ? new ArrayList<String>() : read.applications) {
            for (Map.Entry<String, Boolean> aid : aids.entrySet()) {
                if (selected == null && (application.equalsIgnoreCase(aid.getKey())
                        || aid.getValue() && application.toUpperCase(Locale.ROOT).startsWith(aid.getKey().toUpperCase(Locale.ROOT)))) {
                    selected = application;
                }
            }
        }
        if (selected == null) {
            handler.onCardError(NO_APPLICATION);
            return;
        }
        reader.powered = read.kind == Card.CHIP;
        for (Map.Entry<String, String> tag : read.tags.entrySet()) {
            session.put(tag.getKey().toUpperCase(Locale.ROOT), tag.getValue());
        }
        session.put("4F", selected);
        session.put("84", selected);
        CardRecord record = new CardRecord();
        record.setPan(ByteUtils.hexToBytes(getTLV("5A")));
        record.setTrack2(ByteUtils.hexToBytes(getTLV("57")));
        handler.onCardRecord(record);
    }

    @Override
    public void stopEMV() {
        handler = null;
    }

    @Override
    public String getTLV(String tag) {
        String value = session.get(tag.toUpperCase(Locale.ROOT));
        return value == null ? "" : value;
    }

    @Override
    public int manageAID(int action, String aid, boolean partSelect, int kernelId) {
        if (action == 1) {
            aids.put(aid, partSelect);
        } else {
            aids.remove(aid);
        }
        return 0;
    }

    @Override
    public int manageRecoverCert(int action, RecoverCert cert) {
        if (action == 1) {
            revokedCertificates.add(cert);
        } else {
            revokedCertificates.remove(cert);
        }
        return 0;
    }

    @Override
    public void setTLV(String tag, String value) {
        session.put(tag.toUpperCase(Locale.ROOT), value);
    }

    @Override
    public void generateAC(int acType) throws RemoteException {
        EMVEventHandler events = handler;
        Card read = card;
        if (events == null) {
            return;
        }
        if (read == null) {
            events.onCardError(CARD_REMOVED);
            return;
        }
        int counter = ++read.transactionCounter;
        session.put("9F36", String.format(Locale.ROOT, "%04X", counter));
        session.put("9F27", String.format(Locale.ROOT, "%02X", acType));
        byte[] cryptogram;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(read.key);
            digest.update((getTLV("9F02") + getTLV("9F36") + getTLV("9F27") + getTLV("8A")).getBytes());
            cryptogram = Arrays.copyOf(digest.digest(), 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        session.put("9F26", ByteUtils.bytesToHex(cryptogram));
        TransData data = new TransData();
        data.setCryptoFlag((byte) acType);
        data.setCryptogram(cryptogram);
        data.setPan(ByteUtils.hexToBytes(getTLV("5A")));
        events.onTransData(data);
    }

    /** The chip reader: a chip card sits in it until the run takes it out (card set to null). */
    public class Reader extends UICCpuReader.Stub {
        public boolean powered;

        {
            attachInterface(this, UICCpuReader.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean isCardIn() {
            Card inserted = card;
            return inserted != null && inserted.kind == Card.CHIP;
        }

        @Override
        public void halt() {
            powered = false;
        }
    }
}
