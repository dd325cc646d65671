// Stand-in for the hardware service app "com.dalvivo.posdigital.service": its main binder hands
// out one binder per device it has (this device has no card reader), and its receiver answers the
// INITIALIZE broadcast with INITIALIZED once the devices are set up.
package com.dalvivo.posdigital.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvivo.posdigital.IMainService;
import com.dalvivo.posdigital.beeper.IBeeperService;
import com.dalvivo.posdigital.camera.ICameraService;
import com.dalvivo.posdigital.card.ICardService;
import com.dalvivo.posdigital.info.IInfoService;
import com.dalvivo.posdigital.led.ILedService;
import com.dalvivo.posdigital.mifare.IMifareService;
import com.dalvivo.posdigital.printer.IPrinterService;
import com.dalvivo.posdigital.stat.IStatService;

public class MainService extends IMainService.Stub {

    public static final String INITIALIZE = "com.dalvivo.posdigital.service.INITIALIZE";
    public static final String INITIALIZED = "com.dalvivo.posdigital.service.INITIALIZED";

    private final IPrinterService printer = new IPrinterService.Stub() {};
    private final IMifareService mifare = new IMifareService.Stub() {};
    private final ILedService led = new ILedService.Stub() {};
    private final ICameraService camera = new ICameraService.Stub() {};
    private final IBeeperService beeper = new IBeeperService.Stub() {};
    private final IInfoService info = new IInfoService.Stub() {};
    private final IStatService statistic = new IStatService.Stub() {};

    @Override
    public IPrinterService getPrinter() {
        return printer;
    }

    @Override
    public ICardService getCard() {
        return null;
    }

    @Override
    public IMifareService getMifare() {
        return mifare;
    }

    @Override
    public ILedService getLed() {
        return led;
    }

    @Override
    public ICameraService getCamera() {
        return camera;
    }

    @Override
    public IBeeperService getBeeper() {
        return beeper;
    }

    @Override
    public IInfoService getInfo() {
        return info;
    }

    @Override
    public IStatService getStatistic() {
        return statistic;
    }

    /** Answers INITIALIZE: the devices are set up, so the service reports INITIALIZED. */
    public static class Initializer extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.sendBroadcast(new Intent(INITIALIZED));
        }
    }
}
