/*
 * Turns the card reader's asynchronous callbacks into snapshots that a caller can poll for
 * magnetic, chip and contactless cards. checkFor builds a CardInfo from the shared static state in
 * CheckCardManager. If that snapshot found nothing and had no error, it marks the card type as
 * searching and raises a refresh flag. A single background thread watches that flag, cancels any
 * running kernel search and restarts it with every type still searching, handing in
 * mCheckCardCallback. That callback writes track, ATR or UID data and a found or error status back
 * into the manager, which the next poll reads and consumes; all of that state is locked on the
 * mCheckCardCallback object.
 */
package br.com.talrezo.sunmi.ppcomp;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import sunmi.paylib.SunmiPayKernel;

@SuppressWarnings("unused")
public class CheckCard
{
    /**
     * Log sink: show discards its format and arguments, so the CheckLog.show calls throughout
     * produce no output.
     */
    public static class CheckLog
    {
        public static void show(String msg, Object... list)
        {
            // Logging is disabled.
        }

        private CheckLog()
        {
        }
    }

    /**
     * These card-type codes are single values, not a mask: each method that tests them matches
     * only 1, 2 or 4, and a combined value such as 3 falls to a default or to no case.
     */
    public final static int CARDTYPE_MAG = 1;
    public final static int CARDTYPE_ICC = 2;
    public final static int CARDTYPE_CLS = 4;

    /**
     * Runs the timed checkFor on a new thread and hands its result to cbk on that thread; the
     * result is null when timeout is below 50, because the polling loop then never runs.
     */
    public static void checkFor(final int cardType, final CardInfoCallback cbk, final int timeout)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                cbk.cardInfo(checkFor(cardType, timeout));
            }
        }).start();
    }

    /**
     * Asks the kernel directly, without the search thread or the shared state, whether a card is
     * present. Only CARDTYPE_CLS and CARDTYPE_ICC are queried; any other value, including
     * CARDTYPE_MAG, returns false, as does a RemoteException.
     */
    public static boolean checkPresence(int cardType)
    {
        final int max_tries = 2;
        boolean ret;
        int i;
        int status;

        try
        {
            if (cardType == CARDTYPE_CLS)
            {
                // status 2 = card present
                status = SunmiPayKernel.getInstance().mReadCardOptV2.getCardExistStatus(AidlConstants.CardType.NFC.getValue());
                if (status == 2)
                    CheckLog.show("</checkPresence - CLESS - Presente>");
                ret = (status == 2);
            } else if (cardType == CARDTYPE_ICC)
            {
                // The chip status is read up to twice, and the method returns true at the first
                // read of 2.
                for (i = 0; i < max_tries; i++)
                {
                    // The 100 ms pause comes only before the second try, so a card seen on the
                    // first read returns without delay; an interrupted sleep is logged and the
                    // second read still happens.
                    if (i > 0)
                    {
                        try
                        {
                            Thread.sleep(100);
                        } catch (InterruptedException e)
                        {
                            CheckLog.show("</checkPresence [%d] - Exception>", i);
                            new StringBuilder().append("checkPresence (IC, ").append(i).append(") - Exception");
                        }
                    }

                    status = SunmiPayKernel.getInstance().mReadCardOptV2.getCardExistStatus(AidlConstants.CardType.IC.getValue());

                    if (status == 2)
                    {
                        CheckLog.show("</checkPresence (%d) - ICC - Presente>", i);

                        return true;
                    }
                    CheckLog.show("</checkPresence (%d) - ICC - (%d)>", i, status);
                    new StringBuilder().append("checkPresence (IC, ").append(i).append(") = (").append(status).append(")");
                }
                ret = false;
            } else
            {
                CheckLog.show("</checkPresence - Paramtro Invalid>");
                ret = false;
            }
        } catch (RemoteException re)
        {
            CheckLog.show("</checkPresence - cardType [%d] - Exception>", cardType);
            re.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * Resets the status and pending error of all three types, which also clears the refresh flag
     * so the background thread will not restart a search, then cancels the kernel's current check
     * under the shared lock. A RemoteException or NullPointerException from the kernel is printed
     * and swallowed.
     */
    public static void stopCheckFor()
    {
        CheckLog.show("<stopCheckFor>");

        CheckCardManager.clear(CARDTYPE_ICC);
        CheckCardManager.clear(CARDTYPE_CLS);
        CheckCardManager.clear(CARDTYPE_MAG);

        try
        {
            synchronized (mCheckCardCallback)
            {
                CheckLog.show("CLEAR-</cancelCheckCard ()>");
                SunmiPayKernel.getInstance().mReadCardOptV2.cancelCheckCard();
                CheckLog.show("CLEAR-</cancelCheckCard () !!!>");
            }
        } catch (RemoteException re)
        {
            re.printStackTrace();
        } catch (NullPointerException npe)
        {
            npe.printStackTrace();
        }
    }

    /**
     * The one callback instance given to every checkCardEx call; it is also the monitor guarding
     * all CheckCardManager state, so callbacks, the search thread and pollers update statuses one
     * at a time.
     */
    private static CheckCardCallbackV2 mCheckCardCallback = new CheckCardCallbackV2.Stub()
    {

        @Override
        public void onError(final int code, final String message) throws RemoteException
        {
            CheckLog.show("mCheckCardCallback - onError - Code = [%d]", code);
            new StringBuilder().append("mCheckCardCallback - onError - Code = [").append(code).append("]");
        }

        // Stores the three tracks and makes the magnetic type the only FOUND one.
        @Override
        public void findMagCard(Bundle bundle) throws RemoteException
        {
            // Each track is kept only when its error code in the bundle is 0; a missing error code
            // reads as -1, so that track becomes an empty string.
            String trk1
                    = bundle.getInt("track1ErrorCode", -1) == 0
                    ? bundle.getString("TRACK1", "")
                    : "";

            String trk2
                    = bundle.getInt("track2ErrorCode", -1) == 0
                    ? bundle.getString("TRACK2", "")
                    : "";

            String trk3
                    = bundle.getInt("track3ErrorCode", -1) == 0
                    ? bundle.getString("TRACK3", "")
                    : "";

            CheckLog.show("mCheckCardCallback - findMagCard - Trk1 = [] - Trk2 = [] - Trk3 = []");

            CheckCardManager.setTracks(trk1, trk2, trk3);
        }

        // Stores the ATR and marks the chip type found; findICCardEx below only logs, so of the
        // callbacks here only this one delivers chip data.
        @Override
        public void findICCard(String atr) throws RemoteException
        {
            CheckLog.show("mCheckCardCallback - findICCard - atr = [%s]", atr);
            CheckCardManager.setATR(atr);
        }

        // Only logs; contactless data reaches the manager through findRFCardEx.
        @Override
        public void findRFCard(final String uuid) throws RemoteException
        {
            CheckLog.show("mCheckCardCallback - findRFCard - atr = [%s]", uuid);
        }

        // Reports a failed search: setStatus records errCode under the bundle's card type, which
        // is a kernel card-type value, and stops every search.
        @Override
        public void onErrorEx(final Bundle bundle) throws RemoteException
        {
            final int cardType = bundle.getInt("cardType");
            final int errCode = bundle.getInt("code");
            final String description = bundle.getString("message");

            CheckLog.show("mCheckCardCallback - onErrorEx - cardType = [%d] - errCode = [%d] - description = [%s]", cardType, errCode, description);

            CheckCardManager.setStatus(cardType, errCode);

            new StringBuilder().append("mCheckCardCallback - onErrorEx - cardType = [").append(cardType)
                    .append("] - errCode = [").append(errCode).append("]");
        }

        @Override
        public void findICCardEx(final Bundle bundle) throws RemoteException
        {
            CheckLog.show("mCheckCardCallback - findICCardEx");
        }

        // Reads the contactless card details, logs them and marks the contactless type found.
        @Override
        public void findRFCardEx(final Bundle bundle) throws RemoteException
        {
            CheckLog.show("mCheckCardCallback - findRFCardEx");

            int cardType = bundle.getInt("cardType");
            String uuid = bundle.getString("uuid");
            String atsOrCardDes = bundle.getString("ats");
            int cardCategory = bundle.getInt("cardCategory");
            byte[] atqA = bundle.getByteArray("atqa");

            CheckLog.show("mCheckCardCallback - findRFCardEx (%d,%d,[%s],[%s],[%s])",
                    cardType,
                    cardCategory,
                    uuid,
                    atsOrCardDes,
                    atqA == null ? "null" : bytes2HexStr(atqA)
            );

            // Only categories 65 and 97 take the UID from the ATS
            String mUID = (cardCategory == 65 || cardCategory == 97) && atsOrCardDes != null
                    ? atsOrCardDes.substring(2)
                    : "";

            // setUID runs even when mUID is empty, so a card of any other category still counts as
            // found, with an empty UID. With category 65 and an ats of "ABCD", substring(2) gives
            // "CD".
            CheckCardManager.setUID(mUID);

        }

        // Formats the ATQA bytes for the log as two uppercase hex digits per byte; for example
        // {0x04, (byte) 0xF0} gives "04F0".
        private String bytes2HexStr(@NotNull byte[] atqA)
        {
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : atqA)
            {
                // Masking with 255 maps negative bytes into 0..255, so (byte) 0xF0 becomes 240 and
                // prints "f0" instead of the sign-extended "fffffff0".
                String str = Integer.toHexString(b & (255));
                // A single-digit value such as 4 gets a leading zero, keeping two characters per
                // byte.
                if (str.length() == 1)
                {
                    stringBuilder.append("0");
                }
                stringBuilder.append(str);
            }
            return stringBuilder.toString().toUpperCase();
        }

    };

    /**
     * Shared search state: a status per type (stop, searching, found), a pending error code per
     * type, the last track, ATR and UID data, and the refresh flag that tells the background
     * thread to restart the kernel search.
     */
    public static class CheckCardManager
    {
        /**
         * Timeout passed to each checkCardEx call; it is separate from the polling timeout in
         * checkFor.
         */
        private static final int SEARCH_TIMEOUT = 120;

        private final static int STATUS_STOP = 0;
        private final static int STATUS_SEARCHING = 1;
        private final static int STATUS_FOUND = 2;

        /**
         * Indexes accepted by getData; CardInfo passes them as the literals 0 to 4.
         */
        private final static int DATA_TRK1 = 0;
        private final static int DATA_TRK2 = 1;
        private final static int DATA_TRK3 = 2;
        private final static int DATA_ATR = 3;
        private final static int DATA_UID = 4;

        /**
         * Body of the background search thread. It disables the buzzer once and then loops
         * forever, so the thread stays alive after its first start and checkFor never starts it
         * again.
         */
        private static Runnable refreshRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                CheckCardManager.disableBuzzer();

                for (; ; )
                {
                    try
                    {
                        // The lock covers both the flag check and the restart, so no callback or
                        // poller can change the statuses between reading the refresh flag and
                        // building the card-type mask.
                        synchronized (mCheckCardCallback)
                        {
                            if (refreshCheck())
                            {
                                CheckLog.show("</Checking for cardType = [%d]>", getCardTypes());
                                CheckLog.show("NEWCHECK-</cancelCheckCard ()>");
                                // The current search is cancelled, and the thread waits 50 ms
                                // before starting the new one with the updated mask; it holds the
                                // lock during that wait.
                                SunmiPayKernel.getInstance().mReadCardOptV2.cancelCheckCard();
                                CheckLog.show("NEWCHECK-</cancelCheckCard () !!!>");
                                Thread.sleep(50);
                                // The mask is read afresh here: if a poller has asked for ICC and
                                // CLS, it is IC | NFC and one kernel search covers both.
                                SunmiPayKernel.getInstance().mReadCardOptV2.checkCardEx(getCardTypes(), 8, 1, mCheckCardCallback, SEARCH_TIMEOUT);
                                CheckLog.show("</Checking for cardType = [%d]> !!!", getCardTypes());
                                new StringBuilder().append("Checking for cardType = [").append(getCardTypes()).append("]");
                            }
                        }
                        // This 50 ms pause happens outside the lock, letting pollers and callbacks
                        // take it between checks, so a new request is picked up within about 50
                        // ms.
                        Thread.sleep(50);
                    } catch (InterruptedException | RemoteException | NullPointerException e)
                    {
                        // The loop continues after any of these exceptions; refreshCheck has
                        // already cleared the flag, so a failed restart is not retried until a new
                        // request sets it again.
                        e.printStackTrace();
                    }
                }
            }
        };

        /**
         * Created once with the class and started by checkFor the first time it sees the thread
         * not alive.
         */
        private static Thread thread = new Thread(refreshRunnable);

        /**
         * Data from the last card read of each kind; clear resets only statuses and errors, so
         * these strings keep their values until the next read of the same kind.
         */
        private static String mTrack1 = "";
        private static String mTrack2 = "";
        private static String mTrack3 = "";
        private static String mATR = "";
        private static String mUID = "";

        /**
         * Search status per type; a callback that finds a card sets its own type to FOUND and the
         * other two to STOP.
         */
        private static int mMagStatus = STATUS_STOP;
        private static int mIccStatus = STATUS_STOP;
        private static int mClsStatus = STATUS_STOP;

        /**
         * Pending error code per type, set by setStatus and handed out and reset by getStatus; 0
         * means no error.
         */
        private static int mErrorICC = 0;
        private static int mErrorCLS = 0;
        private static int mErrorMAG = 0;

        /**
         * Set by startCheckingFor to request a kernel restart; consumed by refreshCheck and
         * cleared by clear.
         */
        private static boolean mRefreshSearch = false;

        /**
         * Builds the kernel mask from the types that are searching, and returns 0 when none are.
         * The first assignment can use = because cardType starts at 0.
         */
        private static int getCardTypes()
        {
            int cardType = 0;

            if (mIccStatus == STATUS_SEARCHING)
                cardType = AidlConstants.CardType.IC.getValue();

            if (mClsStatus == STATUS_SEARCHING)
                cardType |= AidlConstants.CardType.NFC.getValue();

            if (mMagStatus == STATUS_SEARCHING)
                cardType |= AidlConstants.CardType.MAGNETIC.getValue();

            return cardType;
        }

        /**
         * True only when the given single type is FOUND; unknown values give false. Its only
         * caller, the CardInfo constructor, holds the shared lock.
         */
        private static boolean Found(int cardType)
        {
            switch (cardType)
            {
                case CARDTYPE_MAG:
                    return (mMagStatus == STATUS_FOUND);

                case CARDTYPE_ICC:
                    return (mIccStatus == STATUS_FOUND);

                case CARDTYPE_CLS:
                    return (mClsStatus == STATUS_FOUND);
            }
            return false;
        }

        /**
         * Resets one type to STOP with no pending error, and clears the refresh flag even for an
         * unknown type. The monitor is reentrant, so callers that already hold it do not block.
         */
        private static void clear(int cardType)
        {
            synchronized (mCheckCardCallback)
            {
                switch (cardType)
                {
                    case CARDTYPE_MAG:
                        mMagStatus = STATUS_STOP;
                        mErrorMAG = 0;
                        break;

                    case CARDTYPE_ICC:
                        mIccStatus = STATUS_STOP;
                        mErrorICC = 0;
                        break;

                    case CARDTYPE_CLS:
                        mClsStatus = STATUS_STOP;
                        mErrorCLS = 0;
                        break;
                }

                CheckLog.show("[clear(%d)-mRefreshSearch-FALSE]", cardType);
                mRefreshSearch = false;
            }
        }

        /**
         * Reads the kernel's "Reserved" system parameter as JSON, sets buzzer to 0 and writes it
         * back with its other keys intact. An empty or null value starts from an empty object, and
         * any failure, such as unparsable JSON, is printed and ignored.
         */
        private static void disableBuzzer()
        {
            try
            {
                JSONObject paramJson = new JSONObject();
                String sysParam = SunmiPayKernel.getInstance().h.getSysParam("Reserved");
                if (!TextUtils.isEmpty(sysParam))
                {
                    paramJson = new JSONObject(sysParam);
                }
                paramJson.put("buzzer", 0);
                SunmiPayKernel.getInstance().h.setSysParam("Reserved", paramJson.toString());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Returns one stored data string by DATA_* index, or an empty string for any other index;
         * it takes no lock of its own and relies on the one held by the CardInfo constructor.
         */
        private static String getData(int dataType)
        {
            switch (dataType)
            {
                case DATA_TRK1:
                    return mTrack1;

                case DATA_TRK2:
                    return mTrack2;

                case DATA_TRK3:
                    return mTrack3;

                case DATA_ATR:
                    return mATR;

                case DATA_UID:
                    return mUID;
            }
            return "";
        }

        /**
         * Returns the pending error for a single type and resets it to 0, so only one CardInfo
         * reports each error; an unknown type returns STATUS_STOP, which is 0. The parameter is
         * reused to hold the result.
         */
        private static int getStatus(int cardType)
        {
            synchronized (mCheckCardCallback)
            {
                switch (cardType)
                {
                    case CARDTYPE_MAG:
                        cardType = mErrorMAG;
                        mErrorMAG = 0;
                        break;

                    case CARDTYPE_ICC:
                        cardType = mErrorICC;
                        mErrorICC = 0;
                        break;

                    case CARDTYPE_CLS:
                        cardType = mErrorCLS;
                        mErrorCLS = 0;
                        break;

                    default:
                        cardType = STATUS_STOP;
                }
            }

            return cardType;
        }

        /**
         * Reads and clears the refresh flag, so one request causes one restart; the caller holds
         * the lock.
         */
        private static boolean refreshCheck()
        {
            boolean ret = mRefreshSearch;
            mRefreshSearch = false;
            return ret;
        }

        /**
         * Stores the chip ATR and makes the chip the only FOUND type, stopping the contactless and
         * magnetic searches.
         */
        private static void setATR(String trk)
        {
            synchronized (mCheckCardCallback)
            {
                mATR = trk;

                mIccStatus = STATUS_FOUND;
                mClsStatus = STATUS_STOP;
                mMagStatus = STATUS_STOP;
            }
        }

        /**
         * Records an error reported by the kernel and stops all three searches. cardType here is a
         * kernel card-type value, not a CARDTYPE_* code, and it fills the error field for IC, NFC
         * or MAGNETIC.
         */
        private static void setStatus(int cardType, int status)
        {
            synchronized (mCheckCardCallback)
            {
                if (cardType == AidlConstants.CardType.IC.getValue())
                    mErrorICC = status;

                if (cardType == AidlConstants.CardType.NFC.getValue())
                    mErrorCLS = status;

                if (cardType == AidlConstants.CardType.MAGNETIC.getValue())
                    mErrorMAG = status;

                // For the listed codes no error is left pending for any type, so later polls see
                // an error of 0 and, with the statuses stopped, request a new search; the second
                // group first waits 100 ms while holding the lock.
                switch (status)
                {
                    case -30005:
                    case -30001:
                    case -20001:

                        mErrorCLS = mErrorICC = mErrorMAG = 0;
                        break;

                    case -10108:
                    case -10107:
                    case -10106:
                    case -10105:
                    case -10104:
                    case -10103:
                        try
                        {
                            Thread.sleep(100);
                        } catch (InterruptedException ie)
                        {
                            ie.printStackTrace();
                        }
                        mErrorCLS = mErrorICC = mErrorMAG = 0;
                        break;
                }

                // Statuses are stopped for every code: a poll that sees no error requests a new
                // search, and one that sees an error makes the timed checkFor return it.
                mMagStatus = STATUS_STOP;
                mClsStatus = STATUS_STOP;
                mIccStatus = STATUS_STOP;
                CheckLog.show("[setStatus]-STATUS_STOP");
            }
        }

        /**
         * Stores all three tracks and makes the magnetic type the only FOUND one.
         */
        private static void setTracks(String trk1, String trk2, String trk3)
        {
            synchronized (mCheckCardCallback)
            {
                mTrack1 = trk1;
                mTrack2 = trk2;
                mTrack3 = trk3;

                mMagStatus = STATUS_FOUND;
                mClsStatus = STATUS_STOP;
                mIccStatus = STATUS_STOP;
            }
        }

        /**
         * Stores the contactless UID and makes contactless the only FOUND type.
         */
        private static void setUID(String uid)
        {
            synchronized (mCheckCardCallback)
            {
                mUID = uid;

                mClsStatus = STATUS_FOUND;
                mIccStatus = STATUS_STOP;
                mMagStatus = STATUS_STOP;
            }
        }

        /**
         * Marks one type as searching and raises the refresh flag. If that type is already
         * searching, or any type is FOUND, nothing changes and the running kernel search is not
         * restarted.
         */
        private final static void startCheckingFor(int cardType)
        {
            synchronized (mCheckCardCallback)
            {
                if (mIccStatus != STATUS_FOUND && mClsStatus != STATUS_FOUND && mMagStatus != STATUS_FOUND)
                    switch (cardType)
                    {
                        case CARDTYPE_MAG:
                            if (mMagStatus == STATUS_SEARCHING)
                                return;
                            mMagStatus = STATUS_SEARCHING;
                            mRefreshSearch = true;
                            CheckLog.show("[startCheckingFor]-CARDTYPE_MAG");
                            break;

                        case CARDTYPE_ICC:
                            if (mIccStatus == STATUS_SEARCHING)
                                return;
                            mIccStatus = STATUS_SEARCHING;
                            mRefreshSearch = true;
                            CheckLog.show("[startCheckingFor]-CARDTYPE_ICC");
                            break;

                        case CARDTYPE_CLS:
                            if (mClsStatus == STATUS_SEARCHING)
                                return;
                            mClsStatus = STATUS_SEARCHING;
                            mRefreshSearch = true;
                            CheckLog.show("[startCheckingFor]-CARDTYPE_CLS");
                            break;

                        default:
                            CheckLog.show("[startCheckingFor]-CARDTYPE_???=[%d]", cardType);
                            break;
                    }
                else
                {
                    CheckLog.show("[startCheckingFor]-CARDTYPE(%d,%d,%d)", mIccStatus, mClsStatus, mMagStatus);
                }
            }
        }

        private CheckCardManager()
        {
        }
    }

    /**
     * Polls checkFor(cardType) every 50 ms until a card is found, an error is reported or the time
     * runs out. The loop runs timeout / 50 times, rounded down: with timeout 120 it polls at 120
     * and 70 and stops at 20, making two polls. A timeout below 50 returns null.
     */
    public static CardInfo checkFor(int cardType, final int timeout)
    {
        int restant = timeout;
        final int interval = 50;
        CardInfo cardInfo = null;

        while (restant / interval > 0)
        {
            cardInfo = checkFor(cardType);
            if (cardInfo.getErr() != 0) // when the checkFor return some error... I need to stop to look for cards
                break;
            if (cardInfo.cardFound()) // when find any card
                break;
            try
            {
                Thread.sleep(50);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            restant -= interval;
        }

        // When time runs out this is the last not-found snapshot, and the type stays SEARCHING,
        // because only stopCheckFor, a found card or an error clears it.
        return cardInfo;
    }

    /**
     * Takes one snapshot for a single type and returns at once without waiting.
     */
    public static CardInfo checkFor(int cardType)
    {
        CardInfo cardInfo = new CardInfo(cardType);

        // A search is requested only when the snapshot found nothing and had no error; polling
        // again while the type is searching changes nothing.
        if (!cardInfo.cardFound() && cardInfo.getErr() == 0)
        {
            CheckCardManager.startCheckingFor(cardType);
        }

        // Checking and starting under the lock keeps two pollers from both seeing the thread not
        // alive and calling start twice, which would throw IllegalThreadStateException.
        synchronized (mCheckCardCallback)
        {
            if (!CheckCardManager.thread.isAlive())
                CheckCardManager.thread.start();
        }

        if (cardInfo.cardFound())
        {
            CheckLog.show("<checkFor - cardType [%d] Found>", cardType);
        }

        if (cardInfo.getErr() != 0)
        {
            CheckLog.show("<checkFor - cardType [%d] Error [%d]>", cardType, cardInfo.getErr());
        }

        return cardInfo;
    }

    /**
     * Snapshot of one poll; its constructor is private, so only this class builds it.
     */
    public static class CardInfo
    {
        private boolean mFound = false;
        private String mTrack1 = "";
        private String mTrack2 = "";
        private String mTrack3 = "";
        private String mATR = "";
        private String mUID = "";
        private int mStatus = 0;

        public Boolean cardFound()
        {
            return mFound;
        }

        public String getATR()
        {
            return mATR;
        }

        public int getErr()
        {
            return mStatus;
        }

        public String getTrack1()
        {
            return mTrack1;
        }

        public String getTrack2()
        {
            return mTrack2;
        }

        public String getTrack3()
        {
            return mTrack3;
        }

        public String getUID()
        {
            return mUID;
        }

        private CardInfo(int cardType)
        {
            synchronized (CheckCard.mCheckCardCallback)
            {
                // The pending error is handed over and cleared even when a card is also found.
                mStatus = CheckCardManager.getStatus(cardType);

                if (CheckCardManager.Found(cardType))
                {
                    CheckLog.show("CheckCardManager.Found [cardType=%d]", cardType);

                    mFound = true;
                    // All five stored strings are copied whatever the type, so after a chip read
                    // the track fields hold whatever the last magnetic read stored, or empty
                    // strings if there was none.
                    mTrack1 = CheckCardManager.getData(0);
                    mTrack2 = CheckCardManager.getData(1);
                    mTrack3 = CheckCardManager.getData(2);
                    mATR = CheckCardManager.getData(3);

                    mUID = CheckCardManager.getData(4);

                    // Clearing the found type lets startCheckingFor accept new searches again, and
                    // it also clears the refresh flag.
                    CheckCardManager.clear(cardType);
                }
            }
        }
    }

    /**
     * Receives the result of the threaded checkFor on its worker thread, and may receive null.
     */
    public interface CardInfoCallback
    {
        void cardInfo(CardInfo cardInfo);
    }
}
