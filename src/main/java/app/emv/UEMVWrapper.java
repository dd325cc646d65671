/*
 * Wraps the device's UEMV kernel, which it gets from DeviceHelper. Code built from a tag list goes
 * through processTags, which reads each tag through getTagValue: the kernel's value comes first,
 * and values stored earlier by feedTag are the fallback. For those fallbacks to appear, feedTag
 * must run before processTags. The submit methods push AIDs and revoked-certificate records into
 * the kernel one by one, logging and skipping each failure. A static initializer sets the two mode
 * codes once per class load, based on firmware version and device model.
 */
package app.emv;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.RemoteException;

import com.alnolix.lar.apos.DeviceHelper;
import com.brirara.apiservice.aidl.emv.EMVEventHandler;
import com.brirara.apiservice.aidl.emv.RecoverCert;
import com.brirara.apiservice.aidl.emv.TransData;
import com.brirara.apiservice.aidl.emv.UEMV;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import codec.tlv.ByteUtils;
import codec.tlv.Tlv;
import codec.tlv.TLVDataList;
import codec.tlv.TagBits;
import versioning.VersionComparator;

/** Interface between the EMV Kernel and the application
 */
public class UEMVWrapper {
    public static final Logger LOGGER = LoggerFactory.getLogger("UEMVWrapper");
    public static final VersionComparator VERSION_COMPARATOR = VersionComparator.getInstance();
    /**
     * These are assigned only in the static block below. PRIMARY_MODE is compared against the CVM
     * result in processTags.
     */
    public static int PRIMARY_MODE;
    public static int SECONDARY_MODE;
    public final UEMV uemv;
    /**
     * Holds per-instance fallback values written by feedTag; nothing in this class removes
     * entries.
     */
    public final Map<String, String> tagCache = new HashMap<>();

    static {
        // Runs when the class loads, so DeviceHelper must be usable before the first UEMVWrapper
        // is referenced.
        String coreGuiVersion = DeviceHelper.getInstance().getVersion();
        String manufacturer;
        try {
            manufacturer = DeviceHelper.getInstance().getDeviceManager().getDeviceInfo().modelNumber;
        } catch (RemoteException e) {
            e.printStackTrace();
            // An empty model never equals the model name checked below, so a failed lookup always
            // takes the else branch.
            manufacturer = "";
        }
        // Mode values are swapped on APOS A8OVS devices below version 4.6.60
        if (VERSION_COMPARATOR.compare(coreGuiVersion, "4.6.60") < 0 && manufacturer.equals("APOS A8OVS")) {
            PRIMARY_MODE = 81;
            SECONDARY_MODE = 82;
        } else {
            PRIMARY_MODE = 82;
            SECONDARY_MODE = 81;
        }
    }

    public UEMVWrapper() {
        this.uemv = DeviceHelper.getInstance().getEmv();
    }

    /**
     * Caches the value only if the kernel currently has none for the tag; calling again for the
     * same tag overwrites the earlier cached value. A RemoteException drops the value after
     * logging.
     */
    public void feedTag(String fTag, String fTagValue) {
        try {
            String value = uemv.getTLV(fTag);
            if (value.isEmpty()) {
                tagCache.put(fTag, fTagValue);
            }
        } catch (RemoteException bug) {
            LOGGER.error("feedTag: ", bug);
        }
    }

    /**
     * A RemoteException is not caught here; processTags catches it for the whole list.
     */
    public String getTagValue(String pTag) throws RemoteException {
        String value = uemv.getTLV(pTag);
        if (value.isEmpty() && tagCache.containsKey(pTag)) {
            value  = tagCache.get(pTag);
        }

        return value;
    }


    public String processTags(List<String> dols) {
        return processTags(dols, null);
    }

    /** Returns the tag content in the reduced form: a list of TLVs.
     * @param pDols List of tags
     * @param transData Transaction detailed data
     * @return tag list in TLV format, or null on error
     */
    public String processTags(List<String> pDols, TransData transData) {
        String tagValue;
        TLVDataList tlvl = new TLVDataList();
        Tlv tlv;
        // A null or empty list returns an empty string; null is returned only when the kernel call
        // fails.
        if (pDols != null && pDols.isEmpty() == false) {
            try {
                for (String fTag : pDols) {
                    tagValue = getTagValue(fTag);
                    // Tags with no value are skipped, so the output can hold fewer TLVs than
                    // pDols.
                    if (tagValue != null && tagValue.length()!=0) {
                        byte[] value = ByteUtils.hexToBytesPadded(tagValue);
                        // For tag 95 with PRIMARY_MODE and a PIN entry of 2, the TagBits mask is
                        // OR-ed into the bytes before encoding.
                        if (transData != null &&
                                transData.getCvmResult() == PRIMARY_MODE && fTag.equals("95") && transData.getPinEntry() == 2) {
                            value[TagBits.BYTE_INDEX] |= TagBits.BIT_MASK;
                        }
                        tlv = Tlv.of(fTag, value);
                        // Zero-length TLVs are dropped as well.
                        if (tlv.getLength() != 0) {
                            tlvl.add(tlv);
                        }
                    }
                }
                if (tlvl.size() != 0) {
                    return tlvl.toHex(null);
                } else {
                    return "";
                }
            } catch (RemoteException bug) {
                LOGGER.error("processTags: ", bug);
                return null;
            }
        } else {
            return "";
        }
    }

    /**
     * Start EMV Kernel.
     *
     * @param handler callback
     */
    public void initEmvKernel(EMVEventHandler handler) {
        Bundle param = new Bundle();
        try {
            // EmvUtils.prepareEmv performs no steps, so the kernel starts with an empty Bundle.
            EmvUtils.prepareEmv(uemv);

            uemv.startEMV(param, handler);
        } catch (RemoteException bug) {
            LOGGER.error("processTags: ", bug);
        }
    }

    /**
     * Maps CTLSMODE pairs to manageAID's last argument: "1"/"2" to 3, "3"/"4" to 2, "5"/"6" to 4
     * and "8"/"9" to 6. "7" or any other value adds nothing.
     */
    public void submitCless(List<ContentValues> aids) {
        String entry, aid;
        LOGGER.debug("Submitting Cless AIDs");
        for (ContentValues cv : aids) {
            LOGGER.trace("aid: {}", cv);
            entry = cv.getAsString("CTLSMODE");
            aid = cv.getAsString("AID");
            try {
                // A missing CTLSMODE matches no case, so nothing is added for that AID.
                switch (entry == null ? "" : entry) {
                    case "1":
                    case "2":
                        uemv.manageAID(1, aid, true, 3);
                        break;
                    case "3":
                    case "4":
                        uemv.manageAID(1, aid, true, 2);
                        break;
                    case "5":
                    case "6":
                        uemv.manageAID(1, aid, true, 4);
                        break;
                    case "8":
                    case "9":
                        uemv.manageAID(1, aid, true, 6);
                        break;
                }
            } catch (RemoteException bug) {
                LOGGER.error("UEMVWrapper.submitCless (problem add {}): {}", cv, bug);
            }
        }
    }

    /**
     * Registers each AID with a last argument of 0, then always adds the all-F AID once, even when
     * the list is empty.
     */
    public void submitEMV(List<ContentValues> aids) {
        String aid;
        LOGGER.debug("Submitting AIDs");
        for (ContentValues cv : aids) {
            LOGGER.trace("aid: {}", cv);
            aid = cv.getAsString("AID");
            try {
                uemv.manageAID(1, aid, true, 0);
            } catch (RemoteException bug) {
                LOGGER.error("UEMVWrapper.submitEMV (problem add {}): {}", cv, bug);
            }
        }
        // Dummy AID
        String dummy = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
        try {
            uemv.manageAID(1, dummy, true, 0);
        } catch (RemoteException bug) {
            LOGGER.error("UEMVWrapper.submitEMV (problem add dummy): {}", bug);
        }
    }

    public void submitRevokedCertificates(List<ContentValues> certificates) {
        RecoverCert cert;
        LOGGER.debug("Submitting Certificates");
        for(ContentValues cv : certificates) {
            LOGGER.trace("cert: {}", cv);
            cert = new RecoverCert();
            try {
                // CAPKIDX is parsed as hex and narrowed to a byte; for example, "F1" gives 241,
                // which becomes -15. A missing or bad field throws, and the broad catch handles
                // it.
                byte idx = (byte) Integer.parseInt(cv.getAsString("CAPKIDX"), 16);
                byte[] rid = ByteUtils.hexToBytesPadded(cv.getAsString("RID"));
                byte[] sn = ByteUtils.hexToBytesPadded(cv.getAsString("CERTSN"));
                cert.setCertFormat(idx);
                cert.setCertData(rid);
                cert.setRemainder(sn);
            } catch (Exception bug) {
                LOGGER.error("UEMVWrapper.submitRevokedCertificates (problem add {}): {}", cv, bug);
                // Skips the kernel call so that a partly filled RecoverCert is never submitted.
                continue;
            }
            try {
                uemv.manageRecoverCert(1, cert);
            } catch (RemoteException bug) {
                LOGGER.error("UEMVWrapper.submitRevokedCertificates (problem add Rec Cert): ", bug);
            }
        }
    }
}
