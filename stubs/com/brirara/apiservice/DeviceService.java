// Stand-in for the terminal's device service (bound with BIND_ACTION in PACKAGE through the
// vendor's DeviceHelper): one binder holding the device's modules. A run sets the device's identity
// and properties, the card in the contactless field, the printer's state, the statistics and the
// param files; the modules answer from them. Small modules are nested here; a new module is a field
// and a DeviceHelper getter.
package com.brirara.apiservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import br.com.mibeza.posservice.ContactlessField;

import com.brirara.apiservice.aidl.beeper.UBeeper;
import com.brirara.apiservice.aidl.data.StringValue;
import com.brirara.apiservice.aidl.device.DeviceInfo;
import com.brirara.apiservice.aidl.device.UDeviceManager;
import com.brirara.apiservice.aidl.emv.UEMV;
import com.brirara.apiservice.aidl.icreader.UICCpuReader;
import com.brirara.apiservice.aidl.paramfile.UParamFile;
import com.brirara.apiservice.aidl.pinpad.KAPId;
import com.brirara.apiservice.aidl.pinpad.UPinpad;
import com.brirara.apiservice.aidl.system.keyboard.UKeyboard;
import com.brirara.apiservice.aidl.system.setting.USetting;
import com.brirara.apiservice.aidl.systemstatistics.StatisticInfo;
import com.brirara.apiservice.aidl.systemstatistics.USystemStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceService extends Binder {
    public static final String BIND_ACTION = "com.brirara.apiservice.DEVICE_SERVICE";
    public static final String PACKAGE = "com.brirara.apiservice";

    public String version = "1.0";
    public final DeviceManager deviceManager = new DeviceManager();
    public final Printer printer = new Printer();
    public final RFReader rfReader;
    public final Setting setting = new Setting();
    public final Beeper beeper = new Beeper();
    public final Keyboard keyboard = new Keyboard();
    public final TMS tms = new TMS();
    public final Statistics statistics = new Statistics();
    /** The pinpad, EMV kernel and chip reader modules; none until a run gives them. */
    public UPinpad pinpad;
    public UEMV emv;
    public UICCpuReader cpuReader;
    /** Param files by name, each a map of keys to values. */
    public final Map<String, Map<String, String>> paramFiles = new HashMap<>();

    public DeviceService(DeviceInfo deviceInfo, ContactlessField field) {
        deviceManager.deviceInfo = deviceInfo;
        rfReader = new RFReader(field);
    }

    public UParamFile paramFile(String module, String fileName) {
        return new ParamFile(paramFiles.get(fileName));
    }

    /** The device's identity and properties (such as "EMVKernel"); reboot counts reboots. */
    public static class DeviceManager extends UDeviceManager.Stub {
        public DeviceInfo deviceInfo;
        public final Bundle properties = new Bundle();
        public final List<KAPId> kapIds = new ArrayList<>();
        public int reboots;

        {
            attachInterface(this, UDeviceManager.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        @Override
        public List<KAPId> getKapIdList() {
            return new ArrayList<>(kapIds);
        }

        @Override
        public void reboot() {
            reboots++;
        }

        /** Only the properties the device has among those asked for. */
        @Override
        public Bundle queryProperties(List<String> propNames) {
            Bundle found = new Bundle();
            for (String name : propNames) {
                if (properties.containsKey(name)) {
                    found.putString(name, properties.getString(name));
                }
            }
            return found;
        }
    }

    /** The clock, time zone and self-examination time as last set. */
    public static class Setting extends USetting.Stub {
        public boolean autoTime = true;
        public boolean autoTimeZone = true;
        public long systemTime;
        public String timeZone;
        public String selfExamTime = "03:00:00";

        {
            attachInterface(this, USetting.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void setAutoTime(boolean enable) {
            autoTime = enable;
        }

        /** A clock that follows the network ignores the time given. */
        @Override
        public void setSystemTime(long time) {
            if (!autoTime) {
                systemTime = time;
            }
        }

        @Override
        public void setAutoTimeZone(boolean enable) {
            autoTimeZone = enable;
        }

        @Override
        public void setTimeZone(String timeZone) {
            if (!autoTimeZone) {
                this.timeZone = timeZone;
            }
        }

        @Override
        public void setSelfExamTime(int hour, int minute, int second) {
            selfExamTime = String.format(Locale.ROOT, "%02d:%02d:%02d", hour, minute, second);
        }

        @Override
        public void getSelfExamTime(StringValue time) {
            time.value = selfExamTime;
        }
    }

    /** Records the length of each beep. */
    public static class Beeper extends UBeeper.Stub {
        public final List<Integer> beeps = new ArrayList<>();

        {
            attachInterface(this, UBeeper.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void beep(int msec) {
            beeps.add(msec);
        }
    }

    public static class Keyboard extends UKeyboard.Stub {
        public boolean homeKeyEnabled = true;

        {
            attachInterface(this, UKeyboard.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int enableHomeKey(boolean enable) {
            homeKeyEnabled = enable;
            return 0;
        }
    }

    /** The device's counters by factor and tag ("7/3"), as the run sets them. */
    public static class Statistics extends USystemStatistics.Stub {
        public final Map<String, StatisticInfo> counters = new HashMap<>();

        {
            attachInterface(this, USystemStatistics.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** A counter the device doesn't keep gives null. */
        @Override
        public StatisticInfo queryStatistic(int factorNo, int tagNo) {
            return counters.get(factorNo + "/" + tagNo);
        }
    }

    /** A param file: ready when the device holds it. */
    static class ParamFile extends UParamFile.Stub {
        private final Map<String, String> values;

        ParamFile(Map<String, String> values) {
            this.values = values;
            attachInterface(this, UParamFile.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean isReady() {
            return values != null;
        }

        @Override
        public String getString(String key, String defValue) {
            return values != null && values.containsKey(key) ? values.get(key) : defValue;
        }
    }
}
