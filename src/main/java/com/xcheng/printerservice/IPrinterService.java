/*
 * Carries printer requests between processes over Binder. A client asks Stub.asInterface for an
 * IPrinterService and gets either the service object itself or a Proxy. Each Proxy method writes
 * the interface token, its arguments and then the callback binder into a Parcel, sends it with a
 * transaction code, and reads back an exception header and any result. On the service side,
 * Stub.onTransact checks the token, reads the same values in the same order and calls the
 * implementation. The write order in Proxy and the read order in onTransact must stay identical
 * for every call, or the values shift.
 */
package com.xcheng.printerservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Client interface of the terminal's printer service, bound with the action
 * "com.xcheng.printerservice.IPrinterService". Each request reports through its callback.
 */
public interface IPrinterService extends IInterface {
   /**
    * The callback may be null: Proxy then writes a null binder, and Stub.asInterface(null) hands
    * null to the implementation.
    */
   void printerInit(IPrinterCallback callback) throws RemoteException;

   /**
    * The boolean crosses the process as an int, 1 for true and 0 for false, and is decoded as any
    * non-zero value.
    */
   boolean printerPaper(IPrinterCallback callback) throws RemoteException;

   int printerTemperature(IPrinterCallback callback) throws RemoteException;

   void setPrinterSpeed(int speed, IPrinterCallback callback) throws RemoteException;

   /**
    * The only call besides upgradePrinter that takes no callback, so its answer comes only as the
    * return value, which may be null because writeString and readString carry null.
    */
   String getFirmwareVersion() throws RemoteException;

   void upgradePrinter() throws RemoteException;

   void printText(String text, IPrinterCallback callback) throws RemoteException;

   /**
    * The map goes through Parcel.writeMap, so its keys and values must be types Parcel.writeValue
    * can write; the service receives a HashMap, not the caller's map object.
    */
   void printTextWithAttributes(String text, Map attributes, IPrinterCallback callback) throws RemoteException;

   /**
    * The array and list are sent as separate values, so nothing on this path checks that the
    * number of texts matches the number of attribute entries.
    */
   void printColumnsTextWithAttributes(String[] text, List attributes, IPrinterCallback callback) throws RemoteException;

   /**
    * A null bitmap is allowed: it is sent as a 0 flag with no bitmap data after it.
    */
   void printBitmap(Bitmap bitmap, IPrinterCallback callback) throws RemoteException;

   void printBitmapWithAttributes(Bitmap bitmap, Map attributes, IPrinterCallback callback) throws RemoteException;

   void printBarCode(String data, int symbology, int height, int width, boolean showText, IPrinterCallback callback) throws RemoteException;

   void printQRCode(String data, int align, int moduleSize, IPrinterCallback callback) throws RemoteException;

   void printWrapPaper(int lines, IPrinterCallback callback) throws RemoteException;

   void printStepWrapPaper(int steps, IPrinterCallback callback) throws RemoteException;

   abstract class Stub extends Binder implements IPrinterService {
      /**
       * Written first into every request and checked by enforceInterface before any argument is
       * read; it is also the key attachInterface registers and queryLocalInterface looks up.
       */
      private static final String DESCRIPTOR = "com.xcheng.printerservice.IPrinterService";
      /**
       * Proxy and onTransact share these codes, so the client and the service must agree on every
       * number; changing one makes that call land on another case or fall through to
       * super.onTransact.
       */
      static final int TRANSACTION_printerInit = 1;
      static final int TRANSACTION_printerPaper = 2;
      static final int TRANSACTION_printerTemperature = 3;
      static final int TRANSACTION_setPrinterSpeed = 4;
      static final int TRANSACTION_getFirmwareVersion = 5;
      static final int TRANSACTION_upgradePrinter = 6;
      static final int TRANSACTION_printText = 10;
      static final int TRANSACTION_printTextWithAttributes = 11;
      static final int TRANSACTION_printColumnsTextWithAttributes = 12;
      static final int TRANSACTION_printBitmap = 13;
      static final int TRANSACTION_printBitmapWithAttributes = 14;
      static final int TRANSACTION_printBarCode = 15;
      static final int TRANSACTION_printQRCode = 16;
      static final int TRANSACTION_printWrapPaper = 17;
      static final int TRANSACTION_printStepWrapPaper = 18;

      /**
       * Registering this object under DESCRIPTOR lets queryLocalInterface in the same process
       * return it, which is how asInterface skips the Proxy.
       */
      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Returns null for a null binder. In the same process the local object is returned as is, so
       * calls skip parceling. Otherwise a Proxy wraps the remote binder.
       */
      public static IPrinterService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface instanceof IPrinterService) {
            return (IPrinterService) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * The Stub is itself the Binder, so handing it to another process exposes this object
       * directly.
       */
      public IBinder asBinder() {
         return this;
      }

      /**
       * Every case follows the same steps: enforceInterface, read the arguments in the order Proxy
       * wrote them, call the implementation, write the no-exception header, then write any result.
       * The header must come before the result because Proxy calls readException before it reads
       * the result.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         // Answers a descriptor query with the descriptor itself and reads nothing, so this case
         // needs no interface check.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_printerInit: {
            data.enforceInterface(DESCRIPTOR);
            // readStrongBinder gives null when the client passed no callback, and asInterface then
            // returns null, so each implementation method must accept a null callback.
            IPrinterCallback _callback = IPrinterCallback.Stub.asInterface(data.readStrongBinder());
            this.printerInit(_callback);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_printerPaper: {
            data.enforceInterface(DESCRIPTOR);
            IPrinterCallback _callback = IPrinterCallback.Stub.asInterface(data.readStrongBinder());
            boolean result = this.printerPaper(_callback);
            reply.writeNoException();
            // Encoded as 1 or 0 to match the proxy's readInt() != 0; for example true is sent as 1
            // and read back as true.
            reply.writeInt(result ? 1 : 0);
            return true;
         }
         case TRANSACTION_printerTemperature: {
            data.enforceInterface(DESCRIPTOR);
            IPrinterCallback _callback = IPrinterCallback.Stub.asInterface(data.readStrongBinder());
            int result = this.printerTemperature(_callback);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_setPrinterSpeed: {
            data.enforceInterface(DESCRIPTOR);
            // Read before the callback because Proxy writes the speed first; swapping these two
            // reads would mix up the int and the binder.
            int _speed = data.readInt();
            IPrinterCallback _callback = IPrinterCallback.Stub.asInterface(data.readStrongBinder());
            this.setPrinterSpeed(_speed, _callback);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_getFirmwareVersion: {
            data.enforceInterface(DESCRIPTOR);
            String result = this.getFirmwareVersion();
            reply.writeNoException();
            reply.writeString(result);
            return true;
         }
         case TRANSACTION_upgradePrinter: {
            data.enforceInterface(DESCRIPTOR);
            this.upgradePrinter();
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_printText: {
            data.enforceInterface(DESCRIPTOR);
            String _text = data.readString();
            IPrinterCallback _callback = IPrinterCallback.Stub.asInterface(data.readStrongBinder());
            this.printText(_text, _callback);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_printTextWithAttributes: {
            data.enforceInterface(DESCRIPTOR);
            String _text = data.readString();
            // The class loader of the concrete Stub subclass is used to rebuild map values, so
            // values of classes that loader cannot reach fail to read.
            Map _attributes = data.readHashMap(getClass().getClassLoader());
            IPrinterCallback _callback = IPrinterCallback.Stub.asInterface(data.readStrongBinder());
            this.printTextWithAttributes(_text, _attributes, _callback);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_printColumnsTextWithAttributes: {
            data.enforceInterface(DESCRIPTOR);
            // Yields null when the client sent a null array, so the implementation must handle a
            // null text array.
            String[] _text = data.createStringArray();
            List _attributes = data.readArrayList(getClass().getClassLoader());
            IPrinterCallback _callback = IPrinterCallback.Stub.asInterface(data.readStrongBinder());
            this.printColumnsTextWithAttributes(_text, _attributes, _callback);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_printBitmap: {
            data.enforceInterface(DESCRIPTOR);
            // A leading int marks presence: 1 means bitmap data follows and is read by
            // Bitmap.CREATOR, 0 means null with nothing further to read. Proxy writes this flag in
            // the same way.
            Bitmap _bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
            IPrinterCallback _callback = IPrinterCallback.Stub.asInterface(data.readStrongBinder());
            this.printBitmap(_bitmap, _callback);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_printBitmapWithAttributes: {
            data.enforceInterface(DESCRIPTOR);
            Bitmap _bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
            // The map follows the bitmap because Proxy writes the flag and bitmap first; with a
            // null bitmap the map starts right after the 0 flag.
            Map _attributes = data.readHashMap(getClass().getClassLoader());
            IPrinterCallback _callback = IPrinterCallback.Stub.asInterface(data.readStrongBinder());
            this.printBitmapWithAttributes(_bitmap, _attributes, _callback);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_printBarCode: {
            data.enforceInterface(DESCRIPTOR);
            String _data = data.readString();
            int _symbology = data.readInt();
            int _height = data.readInt();
            int _width = data.readInt();
            // showText arrives as an int, so any non-zero value reads as true.
            boolean _showText = data.readInt() != 0;
            IPrinterCallback _callback = IPrinterCallback.Stub.asInterface(data.readStrongBinder());
            this.printBarCode(_data, _symbology, _height, _width, _showText, _callback);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_printQRCode: {
            data.enforceInterface(DESCRIPTOR);
            String _data = data.readString();
            int _align = data.readInt();
            int _moduleSize = data.readInt();
            IPrinterCallback _callback = IPrinterCallback.Stub.asInterface(data.readStrongBinder());
            this.printQRCode(_data, _align, _moduleSize, _callback);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_printWrapPaper: {
            data.enforceInterface(DESCRIPTOR);
            int _lines = data.readInt();
            IPrinterCallback _callback = IPrinterCallback.Stub.asInterface(data.readStrongBinder());
            this.printWrapPaper(_lines, _callback);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_printStepWrapPaper: {
            data.enforceInterface(DESCRIPTOR);
            int _steps = data.readInt();
            IPrinterCallback _callback = IPrinterCallback.Stub.asInterface(data.readStrongBinder());
            this.printStepWrapPaper(_steps, _callback);
            reply.writeNoException();
            return true;
         }
         default:
            // Codes this switch does not know go to Binder.onTransact, which handles the
            // framework's own transaction codes.
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements IPrinterService {
         /**
          * The remote service's binder; the Proxy does not change it after construction.
          */
         private final IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         /**
          * Returns the remote binder rather than this object, so passing a Proxy on to another
          * process passes the service itself.
          */
         public IBinder asBinder() {
            return this.mRemote;
         }

         public void printerInit(IPrinterCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // Sends the callback's binder so the service can call back into this process, or
               // null when there is no callback.
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               // Flag 0 makes the call synchronous: transact returns only after the service has
               // written its reply.
               this.mRemote.transact(Stub.TRANSACTION_printerInit, _data, _reply, 0);
               // Rethrows here any exception the service wrote into the reply header; with none,
               // reading continues with the result, if any.
               _reply.readException();
            } finally {
               // The reply is recycled first and then the data; both must be released exactly
               // once, and neither may be used after this.
               _reply.recycle();
               _data.recycle();
            }
         }

         public boolean printerPaper(IPrinterCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               this.mRemote.transact(Stub.TRANSACTION_printerPaper, _data, _reply, 0);
               _reply.readException();
               // Reverses the 1/0 encoding from onTransact: 1 gives true, 0 gives false.
               boolean _result = _reply.readInt() != 0;
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public int printerTemperature(IPrinterCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               this.mRemote.transact(Stub.TRANSACTION_printerTemperature, _data, _reply, 0);
               _reply.readException();
               // Read only after readException, since the result follows the exception header in
               // the reply.
               int _result = _reply.readInt();
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public void setPrinterSpeed(int speed, IPrinterCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeInt(speed);
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               this.mRemote.transact(Stub.TRANSACTION_setPrinterSpeed, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public String getFirmwareVersion() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               this.mRemote.transact(Stub.TRANSACTION_getFirmwareVersion, _data, _reply, 0);
               _reply.readException();
               // May be null when the service returned null.
               String _result = _reply.readString();
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public void upgradePrinter() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               this.mRemote.transact(Stub.TRANSACTION_upgradePrinter, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public void printText(String text, IPrinterCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeString(text);
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               this.mRemote.transact(Stub.TRANSACTION_printText, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public void printTextWithAttributes(String text, Map attributes, IPrinterCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeString(text);
               // Written between the text and the callback, matching the order readHashMap is
               // called in onTransact; a null map arrives as null.
               _data.writeMap(attributes);
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               this.mRemote.transact(Stub.TRANSACTION_printTextWithAttributes, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public void printColumnsTextWithAttributes(String[] text, List attributes, IPrinterCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeStringArray(text);
               // Each list element must be a type Parcel.writeValue can write, since writeList
               // writes the elements one by one.
               _data.writeList(attributes);
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               this.mRemote.transact(Stub.TRANSACTION_printColumnsTextWithAttributes, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public void printBitmap(Bitmap bitmap, IPrinterCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // Presence flag for onTransact: write 1 and the bitmap, or 0 alone when bitmap is
               // null.
               if (bitmap != null) {
                  _data.writeInt(1);
                  bitmap.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               this.mRemote.transact(Stub.TRANSACTION_printBitmap, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public void printBitmapWithAttributes(Bitmap bitmap, Map attributes, IPrinterCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               if (bitmap != null) {
                  _data.writeInt(1);
                  bitmap.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }
               // The map goes after the bitmap so the service's reads line up with it.
               _data.writeMap(attributes);
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               this.mRemote.transact(Stub.TRANSACTION_printBitmapWithAttributes, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public void printBarCode(String data, int symbology, int height, int width, boolean showText, IPrinterCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // The five values go in the fixed order data, symbology, height, width, showText,
               // which is the order onTransact reads them in.
               _data.writeString(data);
               _data.writeInt(symbology);
               _data.writeInt(height);
               _data.writeInt(width);
               // Sent as 1 or 0 because this code writes booleans as ints; onTransact treats any
               // non-zero value as true.
               _data.writeInt(showText ? 1 : 0);
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               this.mRemote.transact(Stub.TRANSACTION_printBarCode, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public void printQRCode(String data, int align, int moduleSize, IPrinterCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeString(data);
               // align is written before moduleSize, and onTransact reads them in the same order;
               // swapping either side swaps the two values.
               _data.writeInt(align);
               _data.writeInt(moduleSize);
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               this.mRemote.transact(Stub.TRANSACTION_printQRCode, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public void printWrapPaper(int lines, IPrinterCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // The line count is passed on unchanged; no range check is made on this path.
               _data.writeInt(lines);
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               this.mRemote.transact(Stub.TRANSACTION_printWrapPaper, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public void printStepWrapPaper(int steps, IPrinterCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // The step count is passed on unchanged; no range check is made on this path.
               _data.writeInt(steps);
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               this.mRemote.transact(Stub.TRANSACTION_printStepWrapPaper, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }
      }
   }
}
