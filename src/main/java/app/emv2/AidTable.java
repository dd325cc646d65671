/*
 * Holds the EMV terminal tables (AID records, public keys and an exception list), both for
 * downloading them and for looking them up during a transaction. A download runs init, then load,
 * then end. init checks the parameters and clears storage. load parses hex records into per-type
 * value maps and writes them to temporary tables. end records the version and copies the temporary
 * tables to the main ones. The loaded flag gates load and end, and end clears it again. For
 * transactions, loadTables reads the stored lists into memory, the filter methods narrow the aids
 * list in place, and findAid and findPublicKey search the lists.
 */
package app.emv2;

import android.content.ContentValues;
import android.content.Context;

import com.alnolix.lar.larlib.field.CountedField;
import com.alnolix.lar.larlib.field.FieldFormatter;
import com.alnolix.lar.larlib.field.FixedFormatter;
import com.alnolix.lar.larlib.field.RepeatingField;

import com.alnolix.lar.larlib.field.DataField;

import com.alnolix.lar.larlib.field.BcdCodec;
import com.alnolix.lar.larlib.field.BinaryCodec;
import com.alnolix.lar.larlib.field.DataBlock;

import codec.tlv.ByteUtils;

import com.alnolix.lar.bc.PinpadCallbacks;
import com.alnolix.lar.larlib.format.BuilderField;
import com.alnolix.lar.larlib.format.CompositeField;
import com.alnolix.lar.larlib.format.FormatField;

import com.alnolix.lar.larlib.field.BlockPadder;

import app.emv.database.AidColumns;
import app.emv.database.CapkColumns;
import app.emv.database.CertRevColumns;
import app.emv.database.EmvDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements BuilderField.Builder so that the record parser in load can call build to pick each
 * record's layout once the record's type field has been read.
 */
public class AidTable implements BuilderField.Builder {

    public static final Logger LOG = LoggerFactory.getLogger("TableController");

    public EmvDataManager store;
    /**
     * Set by init and cleared by reset; load and end return 10 while it is false.
     */
    public boolean loaded = false;
    /**
     * terminalId and acquirerId keep these defaults until init parses the download parameters; end
     * passes both to updateTableVersion.
     */
    public String terminalId = "0000000000";
    public String acquirerId = "00";
    /**
     * The in-memory lists are filled by loadTables; load writes only to storage and leaves them as
     * they are.
     */
    public List<ContentValues> aids;
    public List<ContentValues> publicKeys;
    public List<ContentValues> exceptionList;
    public PinpadCallbacks callbacks;

    /**
     * findAid may match this AID only exactly, never by prefix.
     */
    public static final byte[] EXACT_MATCH_AID = { (byte)0xA0, 0x00, 0x00, 0x00,
            0x04, 0x10, 0x10, (byte)0xD0, 0x76, 0x12 };

    public AidTable(Context context, PinpadCallbacks p) {
        callbacks = p;
        store = EmvDataManager.getInstance(context);
    }

    @Override
    public FormatField build(BuilderField builder) {
        // The first field is the REG_TYPE that the BuilderField in load has already decoded; its
        // text selects the layout returned below.
        String tableContent = ((BinaryCodec)((FormatField)
                builder.getFields().get(0)).getData()).asString();
        switch (tableContent) {
            // Type 1 is an AID record; its named fields become the ContentValues keys that the
            // filters and findAid read later, such as AID, CTLSMODE and CTLSTRNLIM.
            case "1":
                FormatField[] tableContentFields =
                        {
                                FixedFormatter.named(DataBlock.create(2), "ACQ"),
                                FixedFormatter.named(DataBlock.create(2),"RECIDX"),
                                FieldFormatter.withPadding(BcdCodec.create(32), '0', "AID"),
                                FixedFormatter.named(DataBlock.create(2), "APPTYPE"),
                                FixedFormatter.named(BinaryCodec.create(16), "DEFLABEL"),
                                FixedFormatter.named(DataBlock.create(2), "ICCSTD"),
                                FixedFormatter.named(BcdCodec.create(4), "APPVER1"),
                                FixedFormatter.named(BcdCodec.create(4), "APPVER2"),
                                FixedFormatter.named(BcdCodec.create(4), "APPVER3"),
                                FixedFormatter.named(DataBlock.create(3), "TRMCNTRY"),
                                FixedFormatter.named(DataBlock.create(3), "TRMCURR"),
                                FixedFormatter.named(DataBlock.create(1), "TRMCURREXP"),
                                FixedFormatter.named(BinaryCodec.create(15), "MERCHID"),
                                FixedFormatter.named(DataBlock.create(4), "MCC"),
                                FixedFormatter.named(BinaryCodec.create(8), "TRMID"),
                                FixedFormatter.named(BcdCodec.create(6), "TRMCAPAB"),
                                FixedFormatter.named(BcdCodec.create(10), "ADDTRMCP"),
                                FixedFormatter.named(DataBlock.create(2), "TRMTYPE"),
                                FixedFormatter.named(BcdCodec.create(10), "TACDEF"),
                                FixedFormatter.named(BcdCodec.create(10), "TACDEN"),
                                FixedFormatter.named(BcdCodec.create(10), "TACONL"),
                                FixedFormatter.named(BcdCodec.create(8), "FLRLIMIT"),
                                FixedFormatter.named(BinaryCodec.create(1), "TCC"),
                                FixedFormatter.named(BinaryCodec.create(1), "CTLSZEROAM"),
                                FixedFormatter.named(DataBlock.create(1), "CTLSMODE"),
                                FixedFormatter.named(BcdCodec.create(8), "CTLSTRNLIM"),
                                FixedFormatter.named(BcdCodec.create(8), "CTLSFLRLIM"),
                                FixedFormatter.named(BcdCodec.create(8), "CTLSCVMLIM"),
                                FixedFormatter.named(BcdCodec.create(4), "CTLSAPPVER"),
                                FixedFormatter.named(DataBlock.create(1), "CTLSSELMODE"),
                                FixedFormatter.named(BcdCodec.create(40), "TDOLDEF"),
                                FixedFormatter.named(BcdCodec.create(40), "DDOLDEF"),
                                FixedFormatter.named(BinaryCodec.create(8), "ARCOFFLN"),
                                new FixedFormatter(BcdCodec.create(10), '0', "CTLSTACDEF"),
                                new FixedFormatter(BcdCodec.create(10), '0', "CTLSTACDEN"),
                                new FixedFormatter(BcdCodec.create(10), '0', "CTLSTACONL"),
                                FixedFormatter.named(BcdCodec.create(6), "CTLSTRMCP"),
                                FixedFormatter.named(DataBlock.create(1), "MOBCVM"),
                                FixedFormatter.named(BcdCodec.create(10), "CTLSADDTC"),
                                FixedFormatter.named(BcdCodec.create(8), "CTLSMBTLIM"),
                                FixedFormatter.named(DataBlock.create(1), "CTLSISSSCR"),
                        };
                return new CompositeField(tableContentFields);
            case "2":
                // Type 2 is a public key record; the two fields made with fixed() carry no name,
                // and load keeps only fields whose id is non-null.
                tableContentFields = new FormatField[]
                        {
                            FixedFormatter.named(DataBlock.create(2), "ACQ"),
                            FixedFormatter.named(DataBlock.create(2), "RECIDX"),
                            FixedFormatter.named(BcdCodec.create(10), "RID"),
                            FixedFormatter.named(BcdCodec.create(2), "CAPKIDX"),
                            FixedFormatter.fixed(BcdCodec.create(2)),
                            FieldFormatter.withPadding(BcdCodec.create(6), '0', "EXP"),
                            FieldFormatter.withPadding(BcdCodec.create(496), '0', "MOD"),
                            FixedFormatter.named(DataBlock.create(1), "CHKSTAT"),
                            FixedFormatter.named(BcdCodec.create(40), "CHCKSUM"),
                            FixedFormatter.fixed(DataBlock.create(42))
                        };
                return new CompositeField(tableContentFields);
            case "3":
                // Type 3 carries RID, key index and serial; load puts such records into the
                // exception list.
                tableContentFields = new FormatField[]
                        {
                            FixedFormatter.named(DataBlock.create(2), "ACQ"),
                            FixedFormatter.named(DataBlock.create(2), "RECIDX"),
                            FixedFormatter.named(BcdCodec.create(10), "RID"),
                            FixedFormatter.named(BcdCodec.create(2), "CAPKIDX"),
                            FixedFormatter.named(BcdCodec.create(6), "CERTSN")
                        };
                return new CompositeField(tableContentFields);
        }
        // Any other type aborts parsing; if this happens while setHex runs in load, its catch
        // turns it into result 11.
        throw new RuntimeException("Invalid Format fieldWithSize type");
    }

    /**
     * Returns EMV AID list.
     *
     * @return List
     */
    public List<ContentValues> getAids() {
        return aids;
    }

    /**
     * Returns true as soon as one AID passes isAidValidForAmount; an empty list gives false.
     */
    public boolean hasValidAid(long amount) {
        for (ContentValues aid : aids) {
            if(isAidValidForAmount(aid, amount)) {
                return true;
            }

        }
        return false;
    }

    public List<ContentValues> filterByAmount(long transactionAmount) {
        LOG.trace("Filtering Contactless AID...");
        List<ContentValues> newAidList = new ArrayList<>();

        // Mode 0 is dropped silently and mode 7 with an error log, while every other mode goes
        // through the amount test. The result replaces aids, so later filters and lookups see only
        // the AIDs that were kept.
        for (ContentValues aid : aids) {
            if (!aid.getAsString("CTLSMODE").equals("0")
                    && !aid.getAsString("CTLSMODE").equals("7")) {
                if (isAidValidForAmount(aid, transactionAmount)) {
                    newAidList.add(aid);
                } else {
                    LOG.warn("AID [{}] removed because its not valid for this amount", aid);
                }
            } else if (aid.getAsString("CTLSMODE").equals("7")) {
                LOG.error("AID [{}] removed because it is *invalid* as Kernel Mode is '7'", aid);
            }
        }
        aids = newAidList;
        LOG.trace("New AID List: {}", newAidList);
        return aids;
    }

    public boolean matchesKeyHash(String hash, String tableId) {
        // tableId is the lookup key; with no stored version there is no match.
        String hashOnFile = store.getTableVersion(tableId);

        if (hashOnFile == null) {
            return false;
        } else {
            return hash.equals(hashOnFile);
        }
    }

    // Keeps only AIDs whose ICC standard is 3
    public List<ContentValues> filterByStandard() {
        List<ContentValues> acceptedAids = new ArrayList<>();

        for (ContentValues aid : aids) {

            String standard = aid.getAsString("ICCSTD");
            // A missing or non-numeric ICCSTD makes parseInt throw NumberFormatException, which is
            // an IllegalArgumentException, so that AID is logged and dropped without stopping the
            // loop.
            try {
                int emvStandard = Integer.parseInt(standard);
                if (emvStandard == 3) {
                    acceptedAids.add(aid);
                }
            } catch (IllegalArgumentException e) {
                LOG.warn("Invalid AID Standard ", e);
                LOG.debug("AID with invalid AID Standard: {}", aid);
            }
        }

        aids = acceptedAids;
        LOG.trace("New AID List: {}", aids);
        return aids;
    }

    /**
     * End of download tables.
     * <p>
     * It copies the temporary table to current table.
     *
     * @return 0 on success, 10 if the table was not initialized, 21 if the update failed
     * @see #load(String)
     */
    public int end() {
        LOG.debug("table.end");
        if (! loaded) {
            return 10;
        }

        callbacks.onShowMessage(0, null);

        int ret = 0;

        // The version is written before the copy. If either step throws, the result is 21, and
        // reset in finally clears loaded either way, so a new download must start again with init.
        try {
            store.updateTableVersion(acquirerId, terminalId);
            store.copyTmpTablesToMain();
        } catch (Exception e) {
            ret = 21;
            LOG.debug("end: ", e);
        } finally {
            reset();
        }

        return ret;
    }


    public List<ContentValues> filterByAcquirer(int appType, Map<Integer,HashSet<Integer>> enableAID) {
        List<ContentValues> partialList;

        // appType 0 keeps AIDs enabled in the map. For example, with enableAID {1: {3, 5}}, ACQ
        // "01" and RECIDX "05" parse to 1 and 5, so that AID is kept, while RECIDX "04" is
        // dropped. A non-numeric ACQ or RECIDX throws NumberFormatException out of the method.
        if (appType == 0) {
            partialList = new ArrayList<>();
            for (ContentValues aid : aids) {
                String acq = aid.getAsString("ACQ");
                String recId = aid.getAsString("RECIDX");

                Set<Integer> aidEnable = enableAID.get(Integer.parseInt(acq));
                if (aidEnable != null && aidEnable.contains(Integer.parseInt(recId))) {
                    partialList.add(aid);
                }
            }
            aids = partialList;
        } else {
            // Types 1 to 97 keep only AIDs with that APPTYPE; any other value, such as 98 or a
            // negative one, leaves the list unchanged.
            if ((appType > 0) && (appType < 98)) {
                partialList = new ArrayList<>();
                for (int i = 0; i < aids.size(); i ++) {
                    ContentValues aid = aids.get(i);
                    int aidAppType = Integer.parseInt(aid.getAsString("APPTYPE"));

                    if (appType == aidAppType) {
                        partialList.add(aid);
                    }
                }
                aids = partialList;
            }
        }
        LOG.trace("New AID List: {}", aids);
        return aids;
    }

    /**
     * Start of download tables.
     * <p>
     * It clears the stored tables and initializes all dependable values.
     *
     * @param parameters HEX-value.
     * @return Parameters ok = 0, parameters not ok = 11, stored version mismatch = 20
     */
    public int init(String parameters) {
        LOG.debug("table.init: [" + parameters + "]");
        int ret = 0;
        // parameters is hex for a 2-length acquirer id followed by a 10-length terminal id.
        DataField acqId = BinaryCodec.create(2);
        DataField termId = BinaryCodec.create(10);

        CompositeField fields = new CompositeField(
                FixedFormatter.fixed(acqId),
                FixedFormatter.fixed(termId)
        );
        try {
            // A malformed hex string fails here and gives 11, and then nothing below runs.
            fields.setHex(parameters);
        } catch (Exception e) {
            LOG.error("init (param problems): ", e);
            ret = 11;
        }

        if (ret == 0) {
            // The terminal id is compared with the version stored under the acquirer id. A
            // mismatch sets 20, but the download still starts below.
            if (! matchesKeyHash(termId.asString(), acqId.asString())) {
                ret = 20;
            }
            acquirerId = acqId.asString();

            // mark table as loaded
            loaded = true;
            terminalId = termId.asString();

            // Show message to user
            callbacks.onShowMessage(13, null);

            // Clear all tables
            store.clearAll();
        }

        return ret;
    }

    public final boolean isExactAidDemanded(byte[] aid){
        // Arrays.equals compares length and content, so a longer AID that begins with these bytes
        // is not exact; a null aid gives false.
        if (Arrays.equals(aid, EXACT_MATCH_AID)) {
            LOG.trace("isExactAIDDemanded: AID {} demands exact match", ByteUtils.bytesToHex(aid));
            return true;
        }
        return false;
    }

    public boolean isAidValidForAmount(ContentValues aid, long transactionAmount) {
        boolean aidOk = true;
        // zero amount test
        if (aid.getAsString("CTLSMODE").equals("0")) {
            aidOk = false;
        } else if (transactionAmount == 0
                && aid.getAsString("CTLSZEROAM").equals("0")) {
            aidOk = false;
        }

        if (aidOk) {
            try {
                String value = aid.getAsString("CTLSTRNLIM");
                // The limit is read as hexadecimal. For example, "00001000" is 4096, so an amount
                // of 4096 fails in mode 2, which needs an amount below the limit, but passes in
                // modes 3 to 6, which allow it to equal the limit.
                Long longValue = Long.parseLong(value, 16);
                String kernelMode = aid.getAsString("CTLSMODE");
                if (!kernelMode.equals("3") && !kernelMode.equals("4") && !kernelMode.equals("5") && !kernelMode.equals("6")) {
                    if (transactionAmount >= longValue) {
                        aidOk = false;
                    }
                } else {
                    if (transactionAmount > longValue) {
                        aidOk = false;
                    }
                }
            } catch (NumberFormatException e) {
                aidOk = false;
                LOG.warn("Invalid Contactless Transaction Limit. ", e);
                LOG.debug("AID with invalid Contactless Transaction Limit: {}", aid);
            }
        }
        return aidOk;
    }

    /**
     * Load table records.
     * <p>
     * This method parses the given records and writes AIDs, public keys and
     * certificate revocations into the temporary tables.
     *
     * @param hexTams Table records. HEX-value.
     * @return Successful = 0, not initialized = 10, parameters not ok = 11
     */

    public int load(String hexTams) {
        if (! loaded) {
            return 10;
        }

        LOG.debug("table.load: [" + hexTams + "]");

        int ret = 0;

        // Records form a repeating sequence, each wrapped in a CountedField. Its BuilderField
        // first reads the 1-length REG_TYPE and then calls build on this object for the rest of
        // the layout.
        CompositeField fields = new RepeatingField(DataBlock.create(2),
                new CountedField(DataBlock.create(3), true, true,
                        new BuilderField(this, FixedFormatter.named(BinaryCodec.create(1), "REG_TYPE"))
                )
        );

        try {
            fields.setHex(hexTams);
        } catch (Exception e) {
            LOG.error("load (params problems) ", e);
            ret = 11;
        }

        if (ret == 0) {
            // These locals shadow the fields of the same names, so the in-memory lists are not
            // changed here.
            List<ContentValues> aids = new ArrayList<>();
            List<ContentValues> exceptionList = new ArrayList<>();
            List<ContentValues> publicKeys = new ArrayList<>();

            callbacks.onShowMessage(14, null);

            List<FormatField> tableRecords = fields.getFields();
            List<FormatField> dataFields;
            for (FormatField field : tableRecords) {
                // Each record unwraps to REG_TYPE at index 0 and to the layout from build at index
                // 1.
                dataFields = ((BuilderField) ((CountedField) field).getFields().get(0)).getFields();
                FixedFormatter regTypeField = (FixedFormatter) dataFields.get(0);
                List<FormatField> dataFieldSet = ((CompositeField) dataFields.get(1)).getFields();
                ContentValues values = new ContentValues();

                for (FormatField data : dataFieldSet) {
                    // Unnamed fields are skipped, and each named field is stored as text under its
                    // name.
                    if (data.id() != null) {

                        DataField db = ((DataField) data.getData());
                        values.put(data.id(), db.asString());
                    }
                }

                //AID REG
                if (regTypeField.toString().equals("1")) {
                    // Fill empty contactless fields with defaults
                    if (values.getAsString("CTLSTRMCP").isEmpty()) {
                        // Empty values are filled as follows: CTLSTRMCP from TRMCAPAB, CTLSADDTC
                        // from ADDTRMCP and CTLSMBTLIM from CTLSTRNLIM, while MOBCVM and
                        // CTLSISSSCR become "0".
                        values.put("CTLSTRMCP", values.getAsString("TRMCAPAB"));
                    }
                    if (values.getAsString("MOBCVM").isEmpty()) {
                        values.put("MOBCVM", "0");
                    }
                    if (values.getAsString("CTLSADDTC").isEmpty()) {
                        values.put("CTLSADDTC", values.getAsString("ADDTRMCP"));
                    }
                    if (values.getAsString("CTLSMBTLIM").isEmpty()) {
                        values.put("CTLSMBTLIM", values.getAsString("CTLSTRNLIM"));
                    }
                    if (values.getAsString("CTLSISSSCR").isEmpty()) {
                        values.put("CTLSISSSCR", "0");
                    }
                    aids.add(values);
                } else if (regTypeField.toString().equals("2")) {
                    // CAPK
                    publicKeys.add(values);
                } else {
                    // Any type other than 1 or 2 goes to the exception list.
                    exceptionList.add(values);
                }

            }

            // Rows go only to the temporary tables; end copies them to the main tables.
            store.insertAll(AidColumns.tmpTableName, aids);
            store.insertAll(CapkColumns.tmpTableName, publicKeys);
            store.insertAll(CertRevColumns.tmpTableName, exceptionList);

        }
        return ret;
    }

    /**
     * Increments the EMV Transaction counter.
     *
     * @param acquirer Acquirer id.
     * @return the next counter value, zero-padded to 8 digits
     */
    public String incrementCounter(String acquirer) {
        ContentValues acqTag = store.getAcquirerTag(acquirer, "9F41");
        int counter = 0;
        if (acqTag != null) {
            // The stored VAL is decimal text; with no stored tag the counter starts from 0, so the
            // first result is 1.
            counter = Integer.parseInt(acqTag.getAsString("VAL"));
        }

        // Past 99999999 the counter wraps to 1, which keeps it within 8 digits; for example, a
        // stored 41 returns "00000042". Nothing here writes the tag back, because setCounter does
        // that.
        if (++counter > 99999999) {
            counter = 1;
        }

        DataBlock number = DataBlock.create(8);
        number.setValue(counter);
        BlockPadder.withChar('0').apply(number);

        return number.asString();
    }

    /**
     * Searches for the given aid in the aid table.
     * <p>
     * Returns the entry with exactly this aid or, unless an exact match is
     * demanded, the first entry whose aid is a prefix of the given one.
     *
     * @param aid AID without length. BCD value.
     * @return the matching entry, or null
     */
    public ContentValues findAid(byte[] aid) {
        String strAid = ByteUtils.bytesToHex(aid);
        String stringValueAID;
        boolean isExactAid = isExactAidDemanded(aid);

        LOG.trace("parameters: aid={}", strAid);
        ContentValues firstPartialMatch = null;

        // An exact match returns at once, even after a partial one was seen. Otherwise the first
        // stored AID that is a prefix of the given one is kept; for example, a stored A000000004
        // matches a given A0000000041010.
        for (ContentValues getAid : aids) {
            stringValueAID = getAid.getAsString("AID");
            if (strAid.equals(stringValueAID)) {
                LOG.trace("parameters: AID Exact = {}", stringValueAID);
                return getAid;
            } else if (!isExactAid && strAid.startsWith(stringValueAID)){
                if (firstPartialMatch == null){
                    firstPartialMatch = getAid;

                }
            }
        }

        LOG.trace("parameters: AID Not Exact = {}", firstPartialMatch);
        return firstPartialMatch;
    }

    public void loadTables(String tableId) {
        // Replaces all three lists from storage, which also undoes any earlier filtering of aids.
        aids = store.getAids(tableId);
        publicKeys = store.getCapks(tableId);
        exceptionList = store.getCertRevs(tableId);
    }

    /**
     * Seeks the public key for a given RID and index.
     *
     * @param idx Public Key index. BCD value
     * @param rid RID. BCD value
     * @return the matching public key, or null
     */
    public ContentValues findPublicKey(byte idx, byte[] rid) {
        // The index becomes two hex digits and must equal CAPKIDX, while the given RID only has to
        // start with the stored RID. The first key that matches wins, and null means none matched.
        String Idx = ByteUtils.bytesToHex(new byte[]{idx});
        String Rid = ByteUtils.bytesToHex(rid);
        ContentValues result = null;

        for (ContentValues pk : publicKeys) {

            LOG.trace("publicKey: comparing PKI: {} == {} and RID: {} startsWith {}",
                    Idx, pk.getAsString("CAPKIDX"), Rid, pk.getAsString("RID"));
            if (Idx.equals(pk.getAsString("CAPKIDX")) && Rid.startsWith(pk.getAsString("RID"))) {
                result = pk;
                LOG.trace("Selected!");
                break;
            }
        }
        return result;
    }

    public List<ContentValues> getExceptions() {
        return exceptionList;
    }

    /**
     * Clears the loaded flag and the table version.
     */
    public void reset() {
        loaded = false;
        // terminalId becomes null rather than its initial default until init sets it again.
        terminalId = null;
    }

    /**
     * Sets the transaction counter value.
     *
     * @param acquirer Acquirer id.
     * @param value Counter value.
     */
    public void setCounter(String acquirer, String value) {
        // Writes the same tag that incrementCounter reads.
        store.putAcquirerTag(acquirer, "9F41", value);
    }

    /**
     * Returns the stored table version for the given id.
     * @param table Table id.
     * @return the stored version, or "0000000000" if none is stored.
     */
    public String getStoredValue(String table) {
        String response = store.getTableVersion(table);
        if (response == null) {
            response = "0000000000";
        }
        return response;
    }

}
