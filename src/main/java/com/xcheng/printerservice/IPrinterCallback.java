/*
 * Callback channel for one request. The receiving client implements Stub, whose onTransact turns
 * each incoming code into onException, onLength, onRealLength or onComplete; the sending side
 * wraps that binder with asInterface and calls the Proxy, which writes the interface token and
 * arguments, transacts synchronously and rethrows any exception reported in the reply. Stub and
 * Proxy must agree on codes, argument order and types, since no names cross the wire.
 */
package com.xcheng.printerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Events of one request to the printer service.
 */
public interface IPrinterCallback extends IInterface {
   void onException(int code, String msg) throws RemoteException;

   void onLength(long current, long total) throws RemoteException;

   void onRealLength(double realDraw, double totalDraw) throws RemoteException;

   void onComplete() throws RemoteException;

   abstract class Stub extends Binder implements IPrinterCallback {
      private static final String DESCRIPTOR = "com.xcheng.printerservice.IPrinterCallback";
      /**
       * Literal codes 1 to 4 equal FIRST_CALL_TRANSACTION plus 0 to 3, since that constant is 1;
       * both sides must keep these numbers for calls to reach the right method.
       */
      static final int TRANSACTION_onException = 1;
      static final int TRANSACTION_onLength = 2;
      static final int TRANSACTION_onRealLength = 3;
      static final int TRANSACTION_onComplete = 4;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Returns null for a null binder. In the same process the local object is returned as is, so
       * calls skip parceling. Otherwise a Proxy wraps the remote binder.
       */
      public static IPrinterCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface instanceof IPrinterCallback) {
            return (IPrinterCallback) localInterface;
         }
         return new Proxy(binder);
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         // Answers the system's descriptor query, which lets a peer check which interface this
         // binder implements.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_onException: {
            // Throws if the incoming token does not match DESCRIPTOR, so a parcel meant for
            // another interface is never decoded as this one.
            data.enforceInterface(DESCRIPTOR);
            // Reads the int then the string, the order Proxy.onException writes them; reading the
            // string first would misread both.
            int _code = data.readInt();
            String _msg = data.readString();
            this.onException(_code, _msg);
            // Written after the method returns, so the caller's readException sees success; if the
            // method throws a RuntimeException, Binder puts that into the reply instead.
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onLength: {
            data.enforceInterface(DESCRIPTOR);
            // Two longs, current before total; e.g. a Proxy call onLength(3, 10) arrives here as
            // _current 3 and _total 10.
            long _current = data.readLong();
            long _total = data.readLong();
            this.onLength(_current, _total);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onRealLength: {
            data.enforceInterface(DESCRIPTOR);
            double _realDraw = data.readDouble();
            double _totalDraw = data.readDouble();
            this.onRealLength(_realDraw, _totalDraw);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onComplete: {
            data.enforceInterface(DESCRIPTOR);
            this.onComplete();
            reply.writeNoException();
            return true;
         }
         default:
            // Unknown codes go to Binder's default, which handles system codes and otherwise
            // reports the transaction as not handled.
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Private, so callers obtain it only through asInterface; it holds the remote binder and
       * keeps no other state.
       */
      private static class Proxy implements IPrinterCallback {
         private final IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public void onException(int code, String msg) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeInt(code);
               _data.writeString(msg);
               // Flags 0 makes the call two-way: it blocks until the receiving Stub has run
               // onException and replied.
               this.mRemote.transact(Stub.TRANSACTION_onException, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public void onLength(long current, long total) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeLong(current);
               _data.writeLong(total);
               this.mRemote.transact(Stub.TRANSACTION_onLength, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public void onRealLength(double realDraw, double totalDraw) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeDouble(realDraw);
               _data.writeDouble(totalDraw);
               this.mRemote.transact(Stub.TRANSACTION_onRealLength, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public void onComplete() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               this.mRemote.transact(Stub.TRANSACTION_onComplete, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }
      }
   }
}
