/*
 * Gives a process-wide singleton for talking to the accessory service. getInfo looks the service
 * up by name on each call and relays one query, returning null when the service is absent or the
 * call fails. Callbacks arriving on ListenerBinder become messages on EventHandler, so they run on
 * that handler's Looper thread rather than on the Binder thread. EventHandler then passes each
 * message to every EventListener in the list while holding the list's lock.
 */
package com.pos.sdk.accessory;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;

import debug.BuildConfig;
import debug.Logger2;

import java.util.ArrayList;

public class PosAccessoryManager {
	public static final boolean DEBUG = BuildConfig.DEBUG;

	public ArrayList<EventListener> listeners;
	/**
	 * Created eagerly at class load, so the handler binds to the Looper of whichever thread first
	 * touches the class, or to the main Looper if that thread has none.
	 */
	public static PosAccessoryManager instance = new PosAccessoryManager();
	public EventHandler handler;
	public ListenerBinder listenerBinder;
	
	public PosAccessoryManager() {
		listeners = new ArrayList<EventListener>();
		handler = null;
		Looper looper;
		// Prefers the current thread's Looper and falls back to the main one. If neither exists,
		// handler stays null and ListenerBinder drops every callback.
		if ((looper = Looper.myLooper()) != null) {
			handler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			handler = new EventHandler(this, looper);
		}
		
		listenerBinder = new ListenerBinder();
	}
	
	public static ArrayList<EventListener> getListeners(PosAccessoryManager manager) {
		return manager.listeners;
	}
	
	public static boolean isDebug() {
		return DEBUG;
	}
	
	public static EventHandler getHandler(PosAccessoryManager manager) {
		return manager.handler;
	}
	
	public static PosAccessoryManager getInstance() {
		return instance;
	}
	
	public final IPosAccessory getAccessoryService() {
		// Looked up again on every call, so a restarted service is picked up. asInterface returns
		// null when nothing is registered under this name.
		IBinder serviceBinder = ServiceManager.getService("com.pos.service.accessory");
		return IPosAccessory.Stub.asInterface(serviceBinder);
	}
	
	/**
	 * Returns the service's String for the code, or null when the service is missing or the call
	 * throws RemoteException. Callers cannot tell these apart from a service that replied null.
	 */
	public String getInfo(int code) {
		
		try {
			IPosAccessory service = getAccessoryService();
			if (service == null) {
				return null;
			}
			return service.queryInfo(code);
		} catch(RemoteException e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	
	public class ListenerBinder extends IPosAccessoryListener.ListenerStub {
		
		@Override
		public void onInfo(int mode, int id) {
			if (handler != null) {
				// mode and id ride in arg1 and arg2, which handleMessage passes on in the same
				// order.
				Message message = handler.obtainMessage(MESSAGE_INFO, mode, id);
				handler.sendMessage(message);
			}
		}
		
		@Override
		public void onError(int what, int arg) {
			if (handler != null) {
				Message message = handler.obtainMessage(MESSAGE_ERROR, what, arg);
				handler.sendMessage(message);
			}
		}
		
		@Override
		public void onRawCmdRet(byte[] data) {
			if (handler != null) {
				// The array is placed in obj by reference, so every listener receives the same
				// instance.
				Message message = handler.obtainMessage(MESSAGE_RAWCMDRET, data);
				handler.sendMessage(message);
			}
		}
	}
	
	
	public interface EventListener {
		
		public void onInfo(PosAccessoryManager manager, int mode, int event);
		
		public void onError(PosAccessoryManager manager, int errorCode, int errorMsg);
		
		public void onRawCmdRet(PosAccessoryManager manager, byte[] data);
	}
	
	
	/**
	 * These codes tie each ListenerBinder callback to its case in handleMessage.
	 */
	private static final int MESSAGE_INFO = 1;
	private static final int MESSAGE_ERROR = 2;
	private static final int MESSAGE_RAWCMDRET = 3;
	
	public class EventHandler extends Handler {
		public PosAccessoryManager manager;
		
		
		public EventHandler(PosAccessoryManager manager, Looper looper) {
			super(looper);
			this.manager = manager;
		}
		
		@Override
		public void handleMessage(Message message) {
			ArrayList<EventListener> listeners = null;
			switch (message.what) {
			case MESSAGE_INFO:
				listeners = PosAccessoryManager.this.listeners;
				// Other threads that change the list must lock on the same object. Each listener's
				// exception is caught and logged, so one failing listener does not stop the rest.
				synchronized (listeners){
					for (EventListener listener : listeners) {
						try {
							if (isDebug()) {
								Logger2.d("PosAccessoryManager", "onInfo listener= " + listener + ", msg.arg1= " + message.arg1 + ", msg.arg2=" + message.arg2);
							}
							
							listener.onInfo(manager, message.arg1, message.arg2);
						} catch (Exception e) {
							Logger2.e("PosAccessoryManager", "Listener for onInfo failed", e);
						}
					}
				}
				break;
			case MESSAGE_ERROR:
				listeners = PosAccessoryManager.this.listeners;
				synchronized (listeners) {
					for (EventListener listener : listeners) {
						try {
							if (isDebug()) {
								Logger2.d("PosAccessoryManager", "onError listener= " + listener + ", msg.arg1= " + message.arg1 + ", msg.arg2=" + message.arg2);
							}
							
							listener.onError(manager, message.arg1, message.arg2);
						} catch (Exception e) {
							Logger2.e("PosAccessoryManager", "Listener for onError failed", e);
						}
					}
				}
				break;
			case MESSAGE_RAWCMDRET:
				listeners = PosAccessoryManager.this.listeners;
				synchronized (listeners) {
					for (EventListener listener : listeners) {
						try {
							if (isDebug()) {
								Logger2.d("PosAccessoryManager", "onTransmitRawCmdRet listener= " + listener);
							}
							
							// obj is cast back to the byte array that onRawCmdRet stored.
							listener.onRawCmdRet(manager, (byte[]) message.obj);
						} catch (Exception e) {
							Logger2.e("PosAccessoryManager", "Listener for onTransmitRawCmdRet failed", e);
						}
					}
				}
				break;
			// Unknown message codes are ignored.
			default:
				break;
			}
		}
	}

}
