/*
 * Carries one terminal application entry's settings as public fields and moves it across Android
 * Binder boundaries by implementing Parcelable. writeToParcel emits every field in a fixed
 * sequence. CREATOR.createFromParcel reads the same sequence back into locals and passes them to
 * the all-argument constructor. The two methods must therefore list the fields in identical order
 * with matching Parcel calls. toString renders the byte arrays as hex through HexUtil2 and the
 * scalars as decimal for logging.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import hex.HexUtil2;

public class PosEmvAppList implements Parcelable{
	/**
	 * The declared array sizes only shape a default-constructed object. After unparceling, each
	 * array has whatever length the sender wrote, because createByteArray sizes the new array from
	 * the length stored in the parcel.
	 */
	public byte[] appName = new byte[33];		/*  应用名称   */
	public byte[] aid = new byte[17];			/*  AID  */
	/**
	 * Stored apart from aid. Nothing in this class checks it against aid.length, so both travel
	 * exactly as set.
	 */
	public byte aidLen = 0;						/*  AID长度  */
	public byte selFlag = 0;					/*  选择标志  */
	public byte priority = 0;					/*  优先级  */
	/**
	 * targetPer and maxTargetPer are single signed bytes, so a value above 127 reads back and
	 * prints as negative.
	 */
	public byte targetPer = 0;					/*  目标百分比                                       */
	public byte maxTargetPer = 0;				/*  最大目标百分比                                   */
	public byte floorLimitCheck = 0;			/*  是否需要进行最低限额检查                         */
	public byte randTransSel = 0;				/*  是否需要进行随机交易选择                         */
	public byte velocityCheck = 0;				/*  频度检查标志                                     */
	/**
	 * Amount fields are 32-bit ints written with writeInt, so nothing above 2147483647 can be held
	 * or sent.
	 */
	public int floorLimit = 0;					/*  最低限额                                         */
	public int threshold = 0;					/*  阈值                                             */
	public byte[] tacDenial = new byte[6];		/*  拒绝行为代码                                     */
	public byte[] tacOnline = new byte[6];		/*  联机行为代码                                     */
	public byte[] tacDefault = new byte[6];		/*  默认行为代码                                     */
	public byte[] acquirerId = new byte[6];		/*  收单行标识                                       */
	/**
	 * ddol and tdol default to 256 bytes each, the largest arrays here. writeByteArray sends a
	 * whole array rather than a used length, so the unused tail of each is parceled too.
	 */
	public byte[] ddol = new byte[256];			/*  ddol                                            */
	public byte[] tdol = new byte[256];			/*  tdol                                            */
	public byte[] version = new byte[3];		/*  应用版本号                                       */
	public byte[] riskManData = new byte[10];   /*  风险管理数据                                     */
	public byte onlinePinSupport = 0;			/*  联机PIN支持                                     */

	public byte ectsiFlag = 0;					/*  电子现金终端支持指示器标志                       */

	public byte ectsiValue = 0;					/*  电子现金终端支持指示器                           */
	public byte ecttlFlag = 0;					/*  电子现金交易限额                                 */
	public int ecttlValue = 0;					/*  电子现金交易上限                                 */
	/**
	 * Each ...Exists byte pairs with the int after it. This class stores and parcels both as given
	 * and applies no rule between them.
	 */
	public byte contactlessMoneyLimitExists = 0;         // 是否存在非接触交易限额 1存在
	public int contactlessMoneyLimit = 0;             // 非接触交易限额
	public byte termDoCvmMoneyLimitExists = 0;           // 是否存在终端脱机CVM限额 1存在
	public int termDoCvmMoneyLimit = 0;               // 终端脱机CVM限额
	public byte contactlessOfflineMoneyLimitExists = 0;  // 是否存在非接触脱机交易限额 1存在
	public int contactlessOfflineMoneyLimit = 0;      // 非接触脱机交易限额
	public int termLeastTransLimit = 0;             // 终端最小交易限额
	/**
	 * Separate from PosEmvParam.capability; this copy belongs to each application entry and is
	 * parceled near the end of the record.
	 */
	public byte[] capability = new byte[3];    // 终端性能
	public byte useTc = 0;       // 是否置TC位

	/**
	 * Leaves every array at its declared size filled with zeros and every scalar at 0, ready to be
	 * filled field by field before parceling.
	 */
	public PosEmvAppList() {
		
	}
	
	/**
	 * Stores the given array references directly, with no copy and no length or null check. A
	 * later change to a caller's array therefore shows through this object.
	 */
	public PosEmvAppList(byte[] appName, byte[] aid, byte aidLen, byte selFlag,
			byte priority, byte targetPer, byte maxTargetPer,
			byte floorLimitCheck, byte randTransSel, byte velocityCheck,
			int floorLimit, int threshold, byte[] tacDenial, byte[] tacOnline,
			byte[] tacDefault, byte[] acquirerId, byte[] ddol, byte[] tdol,
			byte[] version, byte[] riskManData, byte onlinePinSupport, 
			byte ectsiFlag, byte ectsiValue, byte ecttlFlag, int ecttlValue,
			byte contactlessMoneyLimitExists,int contactlessMoneyLimit,
			byte termDoCvmMoneyLimitExists,int termDoCvmMoneyLimit,
			byte contactlessOfflineMoneyLimitExists,int contactlessOfflineMoneyLimit,
			int termLeastTransLimit,byte[] capability,byte useTc) {
		this.appName = appName;
		this.aid = aid;
		this.aidLen = aidLen;
		this.selFlag = selFlag;
		this.priority = priority;
		this.targetPer = targetPer;
		this.maxTargetPer = maxTargetPer;
		this.floorLimitCheck = floorLimitCheck;
		this.randTransSel = randTransSel;
		this.velocityCheck = velocityCheck;
		this.floorLimit = floorLimit;
		this.threshold = threshold;
		this.tacDenial = tacDenial;
		this.tacOnline = tacOnline;
		this.tacDefault = tacDefault;
		this.acquirerId = acquirerId;
		this.ddol = ddol;
		this.tdol = tdol;
		this.version = version;
		this.riskManData = riskManData;
		this.onlinePinSupport = onlinePinSupport;
		
		this.ectsiFlag = ectsiFlag;
		this.ectsiValue = ectsiValue;
		this.ecttlFlag = ecttlFlag;
		this.ecttlValue = ecttlValue;
		this.contactlessMoneyLimitExists = contactlessMoneyLimitExists;
		this.contactlessMoneyLimit = contactlessMoneyLimit;
		this.termDoCvmMoneyLimitExists = termDoCvmMoneyLimitExists;
		this.termDoCvmMoneyLimit = termDoCvmMoneyLimit;
		this.contactlessOfflineMoneyLimitExists = contactlessOfflineMoneyLimitExists;
		this.contactlessOfflineMoneyLimit = contactlessOfflineMoneyLimit;
		this.termLeastTransLimit = termLeastTransLimit;
		this.capability = capability;
		this.useTc = useTc;
	}

	/**
	 * Parcelable requires this field; the platform calls it to rebuild instances on the receiving
	 * side.
	 */
	public static final Parcelable.Creator<PosEmvAppList> CREATOR = new Parcelable.Creator<PosEmvAppList>() {

		@Override
		public PosEmvAppList createFromParcel(Parcel source) {
			// Reads must follow writeToParcel's order exactly: arrays with createByteArray, bytes
			// with readByte, ints with readInt. Swapping two reads would shift every later field
			// and misread it.
			byte[] appName = source.createByteArray();
			byte[] aid = source.createByteArray();
			byte aidLen = source.readByte();
			byte selFlag = source.readByte();
			byte priority = source.readByte();
			byte targetPer = source.readByte();
			byte maxTargetPer = source.readByte();
			byte floorLimitCheck = source.readByte();
			byte randTransSel = source.readByte();
			byte velocityCheck = source.readByte();
			int floorLimit = source.readInt();
			int threshold = source.readInt();
			byte[] tacDenial = source.createByteArray();
			byte[] tacOnline = source.createByteArray();
			byte[] tacDefault = source.createByteArray();
			byte[] acquirerId = source.createByteArray();
			byte[] ddol = source.createByteArray();
			byte[] tdol = source.createByteArray();
			byte[] version = source.createByteArray();
			byte[] riskManData = source.createByteArray();
			byte onlinePinSupport = source.readByte();
			// The electronic cash group sits between onlinePinSupport and the contactless limits,
			// matching its place in writeToParcel.
			byte ectsiFlag=source.readByte();
			byte ectsiValue=source.readByte();
			byte ecttlFlag= source.readByte();
			int ecttlValue= source.readInt();
			byte contactlessMoneyLimitExists = source.readByte();         // 是否存在非接触交易限额 1存在
			int contactlessMoneyLimit = source.readInt();             // 非接触交易限额
			byte termDoCvmMoneyLimitExists = source.readByte();           // 是否存在终端脱机CVM限额 1存在
			int termDoCvmMoneyLimit = source.readInt();               // 终端脱机CVM限额
			byte contactlessOfflineMoneyLimitExists = source.readByte();  // 是否存在非接触脱机交易限额 1存在
			int contactlessOfflineMoneyLimit = source.readInt();     // 非接触脱机交易限额
			int termLeastTransLimit = source.readInt();             // 终端最小交易限额
			byte[] capability = source.createByteArray();
			byte useTc = source.readByte();

			// The constructor is positional and its order must match here. Two adjacent byte or
			// int arguments swapped would still compile but would mix up fields.
			return new PosEmvAppList(appName, aid, aidLen, selFlag, priority,
					targetPer, maxTargetPer, floorLimitCheck, randTransSel,
					velocityCheck, floorLimit, threshold, tacDenial, tacOnline,
					tacDefault, acquirerId, ddol, tdol, version,
					riskManData, onlinePinSupport, ectsiFlag,ectsiValue,
					ecttlFlag, ecttlValue, contactlessMoneyLimitExists,
					contactlessMoneyLimit, termDoCvmMoneyLimitExists,
					termDoCvmMoneyLimit, contactlessOfflineMoneyLimitExists,
					contactlessOfflineMoneyLimit, termLeastTransLimit,
					capability,useTc);
		}

		@Override
		public PosEmvAppList[] newArray(int size) {
			return new PosEmvAppList[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		String appNameStr = "AppName= " + HexUtil2.bytesToHexString(appName) + ", ";
		String aidStr = "AID= " + HexUtil2.bytesToHexString(aid) + ", ";
		String aidLenStr = "AidLen= " + aidLen + ", ";
		String selFlagStr = "SelFlag= " + selFlag + ", ";
		String priorityStr = "Priority= " + priority + ", ";
		String targetPerStr = "TargetPer= " + targetPer + ", ";
		String maxTargetPerStr = "MaxTargetPer= " + maxTargetPer + ", ";
		String floorLimitCheckStr = "FloorLimitCheck= " + floorLimitCheck + ", ";
		String randTransSelStr = "RandTransSel= " + randTransSel + ", ";
		String velocityCheckStr = "VelocityCheck= " + velocityCheck + ", ";
		String floorLimitStr = "FloorLimit= " + floorLimit + ", ";
		String thresholdStr = "Threshold= " + threshold + ", ";
		String tacDenialStr = "TACDenial= " + HexUtil2.bytesToHexString(tacDenial) + ", ";
		String tacOnlineStr = "TACOnline= " + HexUtil2.bytesToHexString(tacOnline) + ", ";
		String tacDefaultStr = "TACDefault= " + HexUtil2.bytesToHexString(tacDefault) + ", ";
		String acquirerIdStr = "AcquierId= " + HexUtil2.bytesToHexString(acquirerId) + ", ";
		String ddolStr = "dDOL= " + HexUtil2.bytesToHexString(ddol) + ", ";
		String tdolStr = "tDOL= " + HexUtil2.bytesToHexString(tdol) + ", ";
		String versionStr = "Version= " + HexUtil2.bytesToHexString(version) + ", ";
		String riskManDataStr = "RiskManData= " + HexUtil2.bytesToHexString(riskManData) + ", ";
		String onlinePinSupportStr = "OnlinePinSpt= " + onlinePinSupport + ", ";

		String ectsiFlagStr = "ucECTSIFlg= " + ectsiFlag + ", ";
		String ectsiValueStr = "ucECTSIVal= " + ectsiValue + ", ";
		String ecttlFlagStr = "ucECTTLFlg= " + ecttlFlag + ", ";
		String ecttlValueStr = "ulECTTLVal= " + ecttlValue + ", ";
		String contactlessMoneyLimitExistsStr = "IfContactlessTransMoneyLimitExist= " + contactlessMoneyLimitExists + ", ";
		String contactlessMoneyLimitStr = "ContactlessTransMoneyLimit= " + contactlessMoneyLimit + ", ";
		String termDoCvmMoneyLimitExistsStr = "IfTermDoCvmMoneyLimitExist= " + termDoCvmMoneyLimitExists + ", ";
		String termDoCvmMoneyLimitStr = "TermDoCvmMoneyLimit= " + termDoCvmMoneyLimit + ", ";
		String contactlessOfflineMoneyLimitExistsStr = "IfContactlessOfflineTransMoneyLimitExist= " + contactlessOfflineMoneyLimitExists + ", ";
		String contactlessOfflineMoneyLimitStr = "ContactlessOfflineTransMoneyLimit= " + contactlessOfflineMoneyLimit + ", ";
		String termLeastTransLimitStr = "TermLeastTransLimit= " + termLeastTransLimit;

		String capabilityStr = "Capability= " + HexUtil2.bytesToHexString(capability) + ", ";
		String useTcStr = "useTC= " + useTc;
		return "PosEmvAppList:" + appNameStr + aidStr + aidLenStr + selFlagStr
				+ priorityStr + targetPerStr + maxTargetPerStr
				+ floorLimitCheckStr + randTransSelStr + velocityCheckStr
				+ floorLimitStr + thresholdStr + tacDenialStr + tacOnlineStr
				+ tacDefaultStr + acquirerIdStr + ddolStr + tdolStr
				+ versionStr + riskManDataStr + onlinePinSupportStr 
				+ ectsiFlagStr+ectsiValueStr
				+ ecttlFlagStr+ecttlValueStr+contactlessMoneyLimitExistsStr
				+ contactlessMoneyLimitStr + termDoCvmMoneyLimitExistsStr
				+ termDoCvmMoneyLimitStr + contactlessOfflineMoneyLimitExistsStr
				+ contactlessOfflineMoneyLimitStr + termLeastTransLimitStr
				+ capabilityStr + useTcStr;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(appName);
		dest.writeByteArray(aid);
		dest.writeByte(aidLen);
		dest.writeByte(selFlag);
		dest.writeByte(priority);
		dest.writeByte(targetPer);
		dest.writeByte(maxTargetPer);
		dest.writeByte(floorLimitCheck);
		dest.writeByte(randTransSel);
		dest.writeByte(velocityCheck);
		dest.writeInt(floorLimit);
		dest.writeInt(threshold);
		dest.writeByteArray(tacDenial);
		dest.writeByteArray(tacOnline);
		dest.writeByteArray(tacDefault);
		dest.writeByteArray(acquirerId);
		dest.writeByteArray(ddol);
		dest.writeByteArray(tdol);
		dest.writeByteArray(version);
		dest.writeByteArray(riskManData);
		dest.writeByte(onlinePinSupport);
		dest.writeByte(ectsiFlag);
		dest.writeByte(ectsiValue);
		dest.writeByte(ecttlFlag);
		dest.writeInt(ecttlValue);
		dest.writeByte(contactlessMoneyLimitExists);
		dest.writeInt(contactlessMoneyLimit);
		dest.writeByte(termDoCvmMoneyLimitExists);
		dest.writeInt(termDoCvmMoneyLimit);
		dest.writeByte(contactlessOfflineMoneyLimitExists);
		dest.writeInt(contactlessOfflineMoneyLimit);
		dest.writeInt(termLeastTransLimit);
		dest.writeByteArray(capability);
		dest.writeByte(useTc);
	}
}
