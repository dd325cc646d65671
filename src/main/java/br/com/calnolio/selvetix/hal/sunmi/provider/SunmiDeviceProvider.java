/*
 * Supplies the device's hardware abstraction objects (Mifare, pinpad, installer, network, printer
 * and settings) by handing the caller's parameter map to each implementation's static getInstance
 * factory. The only decision made here is which Mifare implementation to use, and it rests on a
 * flag computed once when the class loads. No state is kept besides that flag and the logger, so
 * the getters can be called in any order.
 */
package br.com.calnolio.selvetix.hal.sunmi.provider;

import android.os.Build;

import androidx.annotation.NonNull;

import br.com.calnolio.selvetix.hal.api.bc.Pinpad;
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks;
import br.com.calnolio.selvetix.hal.api.mifare.Mifare;
import br.com.calnolio.selvetix.hal.api.provider.DeviceProvider;
import br.com.calnolio.selvetix.hal.sunmi.installer.SunMiInstaller;
import br.com.calnolio.selvetix.hal.sunmi.mifare.StoneMifare;
import br.com.calnolio.selvetix.hal.sunmi.mifare.SunMiMifare;
import br.com.calnolio.selvetix.hal.sunmi.network.SunMiNetwork;
import br.com.calnolio.selvetix.hal.sunmi.pinpad.SunMiPinpad;
import br.com.calnolio.selvetix.hal.sunmi.printer.StonePrinter;
import br.com.calnolio.selvetix.hal.sunmi.settings.SunMiSettings;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SunmiDeviceProvider extends DeviceProvider {

  // ##############################################################################################   Private Static Fields
  private static final Logger logger;
  static {
    logger = LoggerFactory.getLogger(SunmiDeviceProvider.class);
  }
  
  
  //---------------------------------------------------------------------------------------------------   Private Static Fields
  private static boolean mExternalPinpad;

  
  // ##############################################################################################   Private Static Initializers
  static {
    // True only when Build.MODEL is non-null and starts with "E"; a null model yields false rather
    // than throwing. Because this runs in a static initializer, the value is fixed for the life of
    // the process.
    mExternalPinpad = Build.MODEL != null && Build.MODEL.startsWith("E");
  }

    //---------------------------------------------------------------------------------------------------   Public Methods
    @NonNull
    @Override
    public Mifare getMifare(@NonNull Map<String, ?> parameters) {
      // A model such as "E2" takes the SunMiMifare branch; every other model, including a null
      // one, falls through to StoneMifare.
      if (mExternalPinpad) {
        return SunMiMifare.getInstance(parameters);
      }
      return StoneMifare.getInstance(parameters);
    }
    
    
    //---------------------------------------------------------------------------------------------------   Public Methods
    @NonNull
    @Override
    public Pinpad getPinpad(@NonNull Map<String, ?> StonePinpadProvider,
                            @NonNull Map<String, Object> StonePinpadParams, @NonNull PinpadCallbacks callbacks) {
      // Both maps and the callbacks are passed through unchanged, and the choice of pinpad does
      // not depend on the model flag.
      return SunMiPinpad.getInstance(StonePinpadProvider, StonePinpadParams, callbacks);
    }

  
  //---------------------------------------------------------------------------------------------------   Public Methods
  @NonNull
  @Override
  public SunMiInstaller getInstaller(@NonNull Map<String, ?> parameters) {
    logger.debug("getInstaller");
    return SunMiInstaller.getInstance(parameters);
  }

  //---------------------------------------------------------------------------------------------------   Public Methods
  @NonNull
  @Override
  public SunMiNetwork getNetwork(@NonNull Map<String, ?> parameters) {
    return SunMiNetwork.getInstance(parameters);
  }
  

  //---------------------------------------------------------------------------------------------------   Public Methods
  @NonNull
  @Override
  public StonePrinter getPrinter(@NonNull Map<String, ?> parameters) {
    // The printer implementation is the same for every model.
    return StonePrinter.getInstance(parameters);
  }
  
  //---------------------------------------------------------------------------------------------------   Public Methods
  @NonNull
  @Override
  public SunMiSettings getSettings(@NonNull Map<String, ?> parameters) {
    logger.debug("getSettings");
    // SunMiSettings builds its instance only on the first call, so later parameter maps are
    // ignored. Its constructor reads the Context from the "KEY_CONTEXT" entry and starts the
    // pay-service connection.
    return SunMiSettings.getInstance(parameters);
  }
  
  
}
