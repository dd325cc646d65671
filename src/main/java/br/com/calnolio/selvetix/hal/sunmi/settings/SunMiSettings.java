package br.com.calnolio.selvetix.hal.sunmi.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.ppcomp.SunmiKernel;
import br.com.calnolio.selvetix.hal.api.settings.CpuInfo;
import br.com.calnolio.selvetix.hal.api.settings.CustomButtonAction;
import br.com.calnolio.selvetix.hal.api.settings.DeviceInfoBuilder;
import br.com.calnolio.selvetix.hal.api.settings.KeyboardType;
import br.com.calnolio.selvetix.hal.api.settings.ReaderPosition;
import br.com.calnolio.selvetix.hal.api.settings.Settings;
import br.com.calnolio.selvetix.hal.api.settings.TimeData;

import com.sunmi.pay.hardware.aidl.system.BasicOpt;
import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sunmi.paylib.SunmiPayKernel;

/**
 * Device settings for these terminals, held as one process-wide instance. Most methods first bind
 * SunmiKernel to the stored context and connect the pay service if it is not connected. When the
 * service is missing or a RemoteException occurs, they return a failure value instead of throwing.
 */
@SuppressWarnings("unused")
public class SunMiSettings extends Settings {

  // ##############################################################################################   Private Static Fields
  private static final Logger logger;
  static {
    logger = LoggerFactory.getLogger(SunMiSettings.class);
  }
  private static volatile SunMiSettings INSTANCE = null;


  //---------------------------------------------------------------------------------------------------   Private Static Fields
  private static volatile SunmiDeviceInfoBuilder deviceInfoBuilderInstance;
  
  
  //---------------------------------------------------------------------------------------------------   Private Fields
  private Context mContext;
  private BasicOpt mBasicOpt;
  private BasicOptV2 mBasicOptV2;
  private HALCpuInfo mHalCpuInfo;
  
  
  // ##############################################################################################   Constructor Methods
  private SunMiSettings(@NonNull Map<String, ?> parameters) {
    super(parameters);
    
    // Initialize fields
    mBasicOpt = null;
    mBasicOptV2 = null;
    mHalCpuInfo = new HALCpuInfo();
    
    // Store variables
    mContext = (Context) parameters.get("KEY_CONTEXT");
    
    // Binds the kernel to the "KEY_CONTEXT" context and connects if not already connected. The
    // methods below repeat this check on every call instead of relying on this one.
    SunmiKernel.getInstance().setContext(mContext);
    if (!SunmiKernel.getInstance().isSMPConnected()) {
      SunmiKernel.getInstance().connectPayService(false);
    }
  }
  

  //---------------------------------------------------------------------------------------------------   Private Methods
  private boolean checkVariable() {
    // Load service
  
    SunmiKernel.getInstance().setContext(mContext);
    if (!SunmiKernel.getInstance().isSMPConnected()) {
      SunmiKernel.getInstance().connectPayService(true);
    }
  
    // Re-read on each call and stored in mBasicOptV2, which enableStatusBar, toggleHomeKeyFunction
    // and the device-info builder use. False means it is null.
    mBasicOptV2 = SunmiPayKernel.getInstance().h;
    return mBasicOptV2 != null;
  }
  

  // ##############################################################################################   Public Methods
  public static SunMiSettings getInstance(@NonNull Map<String, ?> parameters) {
    // Only the first call uses parameters; later calls return the existing instance whatever map
    // they pass.
    if (INSTANCE == null) {
      synchronized (SunMiSettings.class) {
        if (INSTANCE == null) {
          INSTANCE = new SunMiSettings(parameters);
        }
      }
    }
    return INSTANCE;
  }
  
  
  // ##############################################################################################   Public Methods
  
  /**
   * Add the specified package to the device's LMK package list.
   * @param packageName Package name of the desired app.
   * @return 0 if the operation was successful or 1 if not.
   */
  @Override
  public int addToWhiteList(@NotNull String packageName) {
  
    // Load service
  
    SunmiKernel.getInstance().setContext(mContext);
    if (!SunmiKernel.getInstance().isSMPConnected()) {
      SunmiKernel.getInstance().connectPayService(true);
    }
  
    BasicOptV2 basicOptV2 = SunmiPayKernel.getInstance().h;
  
    // Check if service is active
    if (basicOptV2 != null) {
      try {
        logger.debug("addToWhiteList");
        // A non-zero status, a null service and a RemoteException all end in 1.
        if (basicOptV2.setLMKPackage(packageName) == 0) {
          return 0;
        }
      
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    
    return 1;
  }
  

  /**
   * Disables system launcher.
   * @return true if the operation was successful or false if not.
   */
  @Override
  public boolean disableSystemLauncher() {
    ComponentName componentName = new ComponentName("com.sunmi.tms.launcher",
        "com.android.launcher3.Launcher");
    // With flags 0 rather than PackageManager.DONT_KILL_APP, the system may kill the owning
    // package when the state changes. Returns true whenever the call does not throw.
    mContext.getPackageManager().setComponentEnabledSetting(componentName,
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    return true;
  }
  

  /**
   * Enable or disable the status bar drop-down.
   * @param enable true to allow the status bar drop-down or false to block it.
   * @return true if the operation was successful or false if not.
   */
  @Override
  public boolean enableStatusBar(boolean enable) {
   
    int ret;
   
    if (!checkVariable()) {
      return false;
    }
    
    try {
      if (enable) {
        ret = mBasicOptV2.setStatusBarDropDownMode(0);
      } else {
        ret = mBasicOptV2.setStatusBarDropDownMode(1);
      }
      
      return ret == 0;
    
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    
    return false;
  }
  

  /**
   * Returns the battery work mode.
   * @return the battery work mode, or -1 if it could not be read
   */
  @Override
  public int getBatteryWorkMode() {
    
    try {
      // Catches every Exception, including a failure anywhere in the lookup chain, and maps it to
      // -1.
      return SunmiPayKernel.getInstance().q.getBatteryWorkMode();
    } catch (Exception e) { /* Disregard */ }
    
    // If an error occurred, return an invalid value
    return -1;
  }

  
  /**
   * Get an instance of the DeviceInfoBuilder
   * @return DeviceInfoBuilder's unique instance
   */
  @NotNull
  @Override
  public DeviceInfoBuilder getDeviceInfoBuilder() {
    // Created once and shared across calls, with the lock on the builder class. The builder is an
    // inner instance bound to this SunMiSettings.
    if (deviceInfoBuilderInstance == null) {
      synchronized (SunmiDeviceInfoBuilder.class) {
        if (deviceInfoBuilderInstance == null) {
          deviceInfoBuilderInstance = new SunmiDeviceInfoBuilder();
        }
      }
    }
    return deviceInfoBuilderInstance;
  }
  
  
  /**
   * Returns the scheduled autotest time.
   * @return always null, since reading it is not supported
   */
  @NotNull
  @Override
  public TimeData getSelfExamTime() {
    // Not supported by device
    return null;
  }
  

  /**
   * Get the current timezone setting
   * @return current timezone.
   */
  @NotNull
  @Override
  public TimeZone getTimeZone() {
    return TimeZone.getDefault();
  }
  
  
  /**
   * Get an intent that launches the self test app.
   * @return the launch intent, or null if the app is not installed
   */
  @Nullable
  @Override
  public Intent intentToSelfTestApp() {
    
    // The self test app in Sunmi is the HardwareKeeper.
    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.woyou.hardwarekeeper");
    // getLaunchIntentForPackage returns null when the package is not installed or has no launcher
    // activity.
    return intent;
  
  }
  
  
  /**
   * Sets the battery work mode.
   * @param mode battery work mode to set
   * @return 0 if the operation was successful or -1 if not
   */
  @Override
  public int setBatteryWorkMode(int mode) {
    try {
      // Only a true result counts as success; false or any exception gives -1.
      if (SunmiPayKernel.getInstance().q.setBatteryWorkMode(mode)) {
        return 0;
      }
      
    } catch (Exception e) { /* Disregard */ }

    return -1;
  }
  
  
  /**
   * Configure the custom button.
   * @param value Which button and function it's set.
   * @return true if the operation was successful or false if not.
   */
  @Override
  public boolean setCustomButton(@NotNull String value) {
    // Sunmi devices do not have a custom button function configurable
    return false;
  }


  /**
   * Set the screen off timeout.
   * @param time Timeout in milliseconds.
   * @return true if successful, false otherwise
   */
  @Override
  public boolean setScreenOffTimeout(long time) {
    
    // The timeout is capped at 1800000 ms (30 min).
  
    if (time >= 1800000) {
      // Example: 3600000 becomes 1800000. Smaller values pass through unchanged to the int cast.
      time = 1800000;
    }

    try {
      return SunmiPayKernel.getInstance().q.setScreenTimeout((int)time);
    } catch (Exception e) { /* Disregard */ };
  
    return false;

  }
  

  /**
   * Set auto test time.
   * @param hours Hour in the range [0, 23]
   * @param min Minutes in the range [0, 59]
   * @param sec Seconds in the range [0, 59]
   */
  @Override
  public void setSelfExamTime(int hours, int min, int sec) {
    
    SunmiKernel.getInstance().setContext(mContext);
    if (!SunmiKernel.getInstance().isSMPConnected()) {
      SunmiKernel.getInstance().connectPayService(true);
    }
  
    BasicOptV2 basicOptV2 = SunmiPayKernel.getInstance().h;
  
    // Check if service is active
    if (basicOptV2 != null) {
      try {
        logger.debug("setSelfExamTime");
        // Failures are silent: the method is void, and a null service or a RemoteException just
        // returns.
        basicOptV2.setScheduleReboot(hours, min, sec, 0);
        
        return;
      
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

  }
  

  /**
   * Set system time.
   * @param time UTC time in milliseconds to set as system Time.
   * @return true if the operation was successful or false if not.
   */
  @Override
  public boolean setSystemTime(long time) {
    
    // Calendar uses the default time zone, so the fields below are local wall-clock values, not
    // UTC.
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(time);
  
    int h = cal.get(Calendar.HOUR_OF_DAY);
    int m = cal.get(Calendar.MINUTE);
    int s = cal.get(Calendar.SECOND);
    int days = cal.get(Calendar.DAY_OF_MONTH);
    // MONTH is zero-based, with January as 0, so it is sent as 1. Example: 0 ms in a UTC zone
    // gives 1970, month 1, day 1, 00:00:00.
    int months = cal.get(Calendar.MONTH) + 1;
    int years = cal.get(Calendar.YEAR);

    SunmiKernel.getInstance().setContext(mContext);
    if (!SunmiKernel.getInstance().isSMPConnected()) {
      SunmiKernel.getInstance().connectPayService(true);
    }
  
    try {
      // The fields go in reverse order, seconds first. Only a RemoteException gives false.
      SunmiPayKernel.getInstance().q.setSystemTime(s, m, h, days, months, years);
    
    } catch (RemoteException e) {
      return false;
    }
  
    return true;
  }
  

  /**
   * Set Timezone
   * @param tz Time Zone to be set
   * @return true if the operation was successful or false if not.
   */
  @Override
  public boolean setTimeZone(@NotNull TimeZone tz) {
    SunmiKernel.getInstance().setContext(mContext);
    if (!SunmiKernel.getInstance().isSMPConnected()) {
      SunmiKernel.getInstance().connectPayService(true);
    }
  
    try {
      // Sends the zone ID string, for example "America/Sao_Paulo". Only a RemoteException gives
      // false.
      SunmiPayKernel.getInstance().q.setTimeZone(tz.getID());
    } catch (RemoteException e) {
      return false;
    }
  
    return true;
  }
  
  
  /**
   * Try to surpass permissions request dialog using a device function.
   * @param permission Permission string
   * @return 0 if operation succeeded, 1 if not
   */
  @Override
  public int surpassPermissionsRequest(@NotNull String permission) {
  
    // Load service
    
    SunmiKernel.getInstance().setContext(mContext);
    if (!SunmiKernel.getInstance().isSMPConnected()) {
      SunmiKernel.getInstance().connectPayService(true);
    }
    
    BasicOptV2 basicOptV2 = SunmiPayKernel.getInstance().h;
    
    // Check if service is active
    if (basicOptV2 != null) {
      try {
        logger.debug("allowDynamicPermission");
        
        // Every non-zero status is reported as 1.
        return basicOptV2.allowDynamicPermission(permission) == 0 ? 0 : 1;
        
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  
    return 1;
    
  }
  

  /**
   * Enable or disable Automatic setting for Time.
   * @param enable true to enable automatic settings or false to disable
   * @return 0 if operation succeeded or -1 if not
   */
  @Override
  public int toggleAutomaticTime(boolean enable) {
    
    int _enable = 0;
  
    if (enable) {
      _enable = 1;
    }

    // Both settings get the same value, and both writes run even if the first one fails. 0 is
    // returned only when both report success. Writing Settings.Global needs WRITE_SECURE_SETTINGS;
    // without it, putInt throws a SecurityException instead of returning false.
    boolean autoTime = android.provider.Settings.Global.putInt(mContext.getContentResolver(),
        android.provider.Settings.Global.AUTO_TIME, _enable);
    boolean autoTimeZone = android.provider.Settings.Global.putInt(mContext.getContentResolver(),
        android.provider.Settings.Global.AUTO_TIME_ZONE, _enable);

    int result = -1;
  
    // If all changes occurred
    if (autoTime && autoTimeZone) {
      result = 0;
    }

    // return 0 on success or -1 on failure
    return result;
  }
  
  
  /**
   * Enable or disable Home key functionality.
   * @param enable true to activate the Home key function or false to deactivate
   * @return 0 if operation succeeded or -1 if not
   */
  @Override
  public int toggleHomeKeyFunction(boolean enable) {
    
    // Navigation bar items to hide
    int value;

    // Returns -1 without calling the service when it cannot be obtained.
    if (!checkVariable()) {
      return -1;
    }
  
    if (enable) {
      value =
          1;
    } else {
      value =
          2097152;
    }
  
    try {
      int res = mBasicOptV2.setHideNavigationBarItems(value);
    
      return (res == 0) ? 0 : -1;
    
    } catch (RemoteException e) {
      e.printStackTrace();
    }

    return -1;
  }
  
  
  /**
   * Activate or deactivate the KEYCODE_MENU key.
   * @param enable true to enable the function KEYCODE_MENU or false to disable;
   * @return true if the operation was successful or false if not
   */
  @Override
  public boolean toggleKeyCodeMenu(boolean enable) {
  
    // Load service
  
    SunmiKernel.getInstance().setContext(mContext);
    if (!SunmiKernel.getInstance().isSMPConnected()) {
      SunmiKernel.getInstance().connectPayService(true);
    }
  
    BasicOptV2 basicOptV2 = SunmiPayKernel.getInstance().h;
  
    // Check if service is active
    if (basicOptV2 != null) {
      try {
        logger.debug("toggleKeyCodeMenu");
        return basicOptV2.setHideNavigationBarItems(enable ? 0 : 16777216) == 0;
      
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    return false;
  }
  

  /**
   * Activate or deactivate the wakeup sources.
   * @param enable true to enable the function or false to disable;
   * @return true if the operation was successful or false if not.
   */
  @Override
  public boolean toggleWakeupMode(boolean enable) {
  
    SunmiKernel.getInstance().setContext(mContext);
    if (!SunmiKernel.getInstance().isSMPConnected()) {
      SunmiKernel.getInstance().connectPayService(true);
    }
    
    BasicOptV2 basicOpt = SunmiPayKernel.getInstance().h;
    if (basicOpt == null) {
      return false;
    }

    try {
      // Sources 1 and 2 follow enable, while source 3 is set to 1 on either path. A
      // RemoteException stops the sequence and returns false, possibly after earlier sources were
      // already changed.
      basicOpt.sysSetWakeup(1, enable ? 1 : 0, null);
      basicOpt.sysSetWakeup(2, enable ? 1 : 0, null);
      basicOpt.sysSetWakeup(3, 1, null);
    
    } catch (RemoteException e) {
      return false;
    }
    

    return true;
  }
  
  // ##############################################################################################   Private Methods
  private boolean setCustomButton(Bundle paramsBundle) {
  
    SunmiKernel.getInstance().setContext(mContext);
    if (!SunmiKernel.getInstance().isSMPConnected()) {
      SunmiKernel.getInstance().connectPayService(true);
    }
  
    BasicOptV2 basicOptV2 = SunmiPayKernel.getInstance().h;
  
    // Check if service is active
    if (basicOptV2 != null) {
      try {
        logger.debug("setCustomButton");
        return basicOptV2.customizeFunctionKey(paramsBundle) == 0;
      
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  
    return false;
  }
  
  
  //---------------------------------------------------------------------------------------------------   Public Methods
  @Override
  public boolean setCustomButton(@NotNull CustomButtonAction action) {
    // Bundle with parameters is built based on action value.
    
    // Specific custom requests variables
    Bundle paramsBundle = new Bundle();
    // Every supported action rebinds the same "volume_2" key; only type and value differ.
    paramsBundle.putString("key", "volume_2");
    
    /*
    The "volume_2" key is configured to act as either volume up or volume down
    */
    
    switch (action) {
      case EMPTY:
      case PRESS_TO_TALK:
        // These actions return false without contacting the service.
        return false;
      case VOLUME_RAISE:
        paramsBundle.putString("type", "function");
        paramsBundle.putString("value", "volume_up");
        break;
      case VOLUME_LOWER:
        paramsBundle.putString("type", "function");
        paramsBundle.putString("value", "volume_down");
        break;
    }
    
    // An action that matches no case reaches the service with only "key" set.
    return setCustomButton(paramsBundle);
  }
  

  
  // ##############################################################################################   Public Classes
  public class SunmiDeviceInfoBuilder extends DeviceInfoBuilder {
    private String mModel;
    private String mSerialNumber;
    private String mEmvVersion;
    private String mCustomResourceVer;
    private String mFirmware;
  
    private boolean mDataReceived;
  
    public SunmiDeviceInfoBuilder() {
      mModel = "";
      mSerialNumber = "";
      mEmvVersion = "";
      mCustomResourceVer = "";
      mFirmware = "";
      mDataReceived = false;
      
      // Reads happen here only when the service was obtained; otherwise the fields start empty.
      if (SunMiSettings.this.checkVariable()) {
        updateValues();
      }
      
    }
    
    /**
     * The reads run once per builder. After the first pass mDataReceived stays true even if every
     * read failed, so a failed read stays an empty string for the life of the builder.
     */
    private void updateValues() {
      
      if (this.mDataReceived) {
        return;
      }
      if (!SunMiSettings.this.checkVariable()) {
        return;
      }
  
      mModel = "";
      mSerialNumber = "";
      mEmvVersion = "";
      mFirmware = "";
      mCustomResourceVer = "";
      
      // Update values
      try {
        mSerialNumber = (SunMiSettings.this.mBasicOptV2.getSysParam("SN"));
      } catch (RemoteException e) {
        e.printStackTrace();
      }
  
      try {
        mModel = SunMiSettings.this.mBasicOptV2.getSysParam("DeviceModel");
      
      } catch (RemoteException e) {
        e.printStackTrace();
      }
      
      // On failure mFirmware is reset to empty, so no partial value remains.
      try {
        mFirmware = SunmiPayKernel.getInstance().p.getROMVersion();
      
      } catch (RemoteException e) {
        mFirmware = "";
        e.printStackTrace();
      }
  
      try {
        mEmvVersion = SunMiSettings.this.mBasicOptV2.getSysParam("EMVVersion");
        
        if (mEmvVersion != null) {
          
          logger.debug("getDeviceInfo 1 (emvVersion=[{}]", mEmvVersion);
          
          // Keep only the trailing number
          Pattern p = Pattern.compile("[\\w\\s]+ (\\d+)$");
          Matcher m = p.matcher(mEmvVersion);
            m.find();
            mEmvVersion = m.group(1);
  
        } else {
          logger.debug("getDeviceInfo 2 (emvVersion=[ NULL ]");
        }
        
        
      } catch (RemoteException | IllegalStateException | IndexOutOfBoundsException | NullPointerException e) {
  
        e.printStackTrace();
        logger.debug("getDeviceInfo 3 (emvVersion=[ exception ]");
      }
  
      // Also covers a null reply from the service, so getKernelVersion returns an empty string
      // rather than null in that case.
      if (mEmvVersion == null) {
        mEmvVersion = "";
      }
      
      try {
        // A null reply and a NullPointerException both leave an empty string.
        mCustomResourceVer = SunmiPayKernel.getInstance().y.getResVer();
        
        if (mCustomResourceVer == null) {
          mCustomResourceVer = "";
        }
      
      } catch (RemoteException | NullPointerException e) {
        mCustomResourceVer = "";
        e.printStackTrace();
      }
  
      mDataReceived = true;
    }
    
    
    //---------------------------------------------------------------------------------------------------   Public Methods
    /**
     * Get information about the processor.
     * @return CpuInfo for the class.
     */
    @NotNull
    @Override
    public CpuInfo getCpuInfo() {
      // The same HALCpuInfo created with the settings; it queries the service on every call and
      // caches nothing.
      return mHalCpuInfo;
    }
    
    
    /**
     * Gets the version of the installed custom resources.
     * @return Version or empty if unable to get it
     */
    @NotNull
    @Override
    public String getCustomResourceVersion() {
      updateValues();
      return mCustomResourceVer;
    }
    
    
    /**
     * Get the position of the chip reader.
     * @return The position
     */
    @NotNull
    @Override
    public ReaderPosition getIccReaderPosition() {
      return ReaderPosition.RIGHT;
    }
  
  
    /**
     * Get the EMV kernel Version, taken as the trailing number of the EMVVersion system parameter.
     * @return The kernel Version or empty if unknown
     */
    @Nullable
    @Override
    public String getKernelVersion() {
      updateValues();
      return mEmvVersion;
    }
    
    
    /**
     * Get the type of keyboard on the device.
     * @return The type.
     */
    @NotNull
    @Override
    public KeyboardType getKeyboardType() {
      return KeyboardType.NONE;
    }
    
    
    /**
     * Get the position of the magnetic stripe reader.
     * @return The position
     */
    @NotNull
    @Override
    public ReaderPosition getMagReaderPosition() {
      return ReaderPosition.TOP;
    }
    
    
    /**
     * Get the manufacturer name.
     * @return The value of Build.MANUFACTURER
     */
    @NotNull
    @Override
    public String getManufacturerName() {
      updateValues();
      // Build.MANUFACTURER does not depend on updateValues; the call only triggers the one-time
      // read.
      return Build.MANUFACTURER;
    }
    
    
    /**
     * Get the device Model, read from the DeviceModel system parameter.
     * @return The model or empty if unknown
     */
    @NotNull
    @Override
    public String getModelName() {
      updateValues();
      return mModel;
    }
  
  
    /**
     * Get the NFC reader position.
     * @return The position
     */
    @NotNull
    @Override
    public ReaderPosition getNfcReaderPosition() {
      return ReaderPosition.TOP;
    }
    
    
    /**
     * Get the BuildNumber on the device, read from the ROM version.
     * @return BuildNumber or empty if unknown
     */
    @NotNull
    @Override
    public String getOsBuildNumber() {
      updateValues();
      return mFirmware;
    }
  
    /**
     * Get the device serial number, read from the SN system parameter.
     * @return The Serial Number or empty if unknown
     */
    @NotNull
    @Override
    public String getSerialNumber() {
      updateValues();
      return mSerialNumber;
    }
    
    
    /**
     * Get a String with the extension supported or 'null' to indicate no extension is supported.
     * @return the supported extension string
     */
    
    @NonNull
    @Override
    public String getSoSupportedExtension() {
      return null;
    }
    
    
    /**
     * Return if the device is SelveTix.
     * @return always true
     */
    @Override
    public boolean isSelveTix() {
      updateValues();
      
      return true;
    }
    
  }
  
  
  public class HALCpuInfo implements CpuInfo {
    
    
    /**
     * Returns -1 when the service is missing, the reply is null or not a number, or the call
     * throws. Example: "42.5" gives 42.5.
     */
    private double getCpuInfo(boolean flag_Temperature) {
  
      // Load service
  
      SunmiKernel.getInstance().setContext(mContext);
      if (!SunmiKernel.getInstance().isSMPConnected()) {
        SunmiKernel.getInstance().connectPayService(true);
      }
      
      BasicOptV2 basicOptV2 = SunmiPayKernel.getInstance().h;
      
      // Check if service is active
      if (basicOptV2 != null) {
        try {
          logger.debug("allowDynamicPermission");
  
          String response;
        
          if (flag_Temperature) {
            response = basicOptV2.getCpuTemperature();
          } else {
            response = basicOptV2.getCpuUsage();
          }
  
          if (response == null) {
            return -1;
          }
  
          try {
           return Double.parseDouble(response);
          
          } catch (NumberFormatException e) {
            return -1;
          }
  
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
  
      return -1;
    }
    
    @Override
    public double getCpuTemperature() {
      return getCpuInfo(true);
    }
    
    
    @Override
    public double getCpuUsage() {
      return getCpuInfo(false);
    }
    
  }
  
}
