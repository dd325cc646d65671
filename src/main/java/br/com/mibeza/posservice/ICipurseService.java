/*
 * Declares a Binder IPC contract whose calls take byte-array commands (APDUs or raw commands) or
 * no arguments and return an int status, with some calls also filling a List or Bundle output.
 * Stub is the service-side base: onTransact unpacks each incoming Parcel by transaction code,
 * calls the matching abstract method and writes the result back. Proxy is the client-side half: it
 * packs the arguments, calls transact on the remote IBinder and unpacks the reply. For every code,
 * both sides must write and read Parcel fields in the same order. When transact returns false,
 * Proxy falls back to a static implementation registered through setDefaultImpl, if one is set.
 */
package br.com.mibeza.posservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ICipurseService extends IInterface {
   String BIND_ACTION = "br.com.mibeza.posservice.BINDCIPURSE";
   String BIND_PACKAGE = "br.com.mibeza.systemservice";
   String BUNDLE_RESULT = "result";
   String INFO_CARD_ATTRIBUTES = "card_attributes";
   String INFO_CARD_CHANNEL = "card_channel";
   String INFO_CARD_SERIAL = "card_serial";
   String INFO_CARD_TYPE = "card_type";
   int VERSION = 1;

   int close() throws RemoteException;

   int detect() throws RemoteException;

   int detectWithMode(String mode) throws RemoteException;

   Map getCardInfo() throws RemoteException;

   Bundle getCardInfoBundle() throws RemoteException;

   int getCurrentOperation() throws RemoteException;

   int open() throws RemoteException;

   /**
    * The response list is an output parameter. Across processes the proxy appends the items the
    * service put in its own list to this caller's list, after the int status has been read.
    */
   int transmitApdu(byte[] apdu, List response) throws RemoteException;

   /**
    * Here the output goes into the caller's Bundle instead of a list. Across processes it is
    * filled from the reply only when the reply's presence flag is non-zero.
    */
   int transmitApduBundle(byte[] apdu, Bundle response) throws RemoteException;

   int transmitRawCmd(byte[] command, List response) throws RemoteException;

   int transmitRawCmdBundle(byte[] command, Bundle response) throws RemoteException;

   /**
    * Service implementations extend this class and supply the interface methods. The constructor
    * registers this object under the descriptor, so that asInterface called with this same object
    * returns it directly instead of wrapping it in a Proxy.
    */
   abstract class Stub extends Binder implements ICipurseService {
      /**
       * enforceInterface, writeInterfaceToken, queryLocalInterface and getInterfaceDescriptor
       * below each repeat this string as a literal, so changing the descriptor means changing
       * every copy together.
       */
      private static final String DESCRIPTOR = "br.com.mibeza.posservice.ICipurseService";
      /**
       * onTransact uses these codes as literal case labels, and each Proxy method uses them as
       * literal transact codes. If the two sides disagree, a call is dispatched to a different
       * method or falls through to Binder's default handling.
       */
      static final int TRANSACTION_close = 52;
      static final int TRANSACTION_detect = 12;
      static final int TRANSACTION_detectWithMode = 13;
      static final int TRANSACTION_getCardInfo = 22;
      static final int TRANSACTION_getCardInfoBundle = 23;
      static final int TRANSACTION_getCurrentOperation = 32;
      static final int TRANSACTION_open = 2;
      static final int TRANSACTION_transmitApdu = 42;
      static final int TRANSACTION_transmitApduBundle = 43;
      static final int TRANSACTION_transmitRawCmd = 44;
      static final int TRANSACTION_transmitRawCmdBundle = 45;

      public Stub() {
         this.attachInterface(this, "br.com.mibeza.posservice.ICipurseService");
      }

      /**
       * A null binder yields null. If the binder belongs to a Stub in this process, the Stub
       * itself is returned and calls are direct method calls with no Parcel. Otherwise a new Proxy
       * wraps the binder on every call.
       */
      public static ICipurseService asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("br.com.mibeza.posservice.ICipurseService");
            return (ICipurseService)(localInterface != null && localInterface instanceof ICipurseService?(ICipurseService)localInterface:new Proxy(binder));
         }
      }

      public static ICipurseService getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      /**
       * The default can be set only once: a second call after a non-null set throws. Passing null
       * returns false and leaves the slot empty, so a later call with a real implementation still
       * succeeds.
       */
      public static boolean setDefaultImpl(ICipurseService impl) {
         if(Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         }
         if(impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }
         return false;
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * Each case first checks the interface token that Proxy wrote (enforceInterface throws
       * SecurityException on a mismatch). It then writes the no-exception marker before the
       * payload, so that Proxy's readException sees success before it reads the result fields.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         case 2: {
            data.enforceInterface("br.com.mibeza.posservice.ICipurseService");
            int result = this.open();
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case 12: {
            data.enforceInterface("br.com.mibeza.posservice.ICipurseService");
            int result = this.detect();
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case 13: {
            data.enforceInterface("br.com.mibeza.posservice.ICipurseService");
            // A null mode written by the proxy comes back as null and is passed to the
            // implementation unchanged.
            int result = this.detectWithMode(data.readString());
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case 22: {
            data.enforceInterface("br.com.mibeza.posservice.ICipurseService");
            Map cardInfo = this.getCardInfo();
            reply.writeNoException();
            // Proxy reads this back with readHashMap, so the caller always gets a HashMap. Each
            // key and value must be a type Parcel.writeValue supports.
            reply.writeMap(cardInfo);
            return true;
         }
         case 23: {
            data.enforceInterface("br.com.mibeza.posservice.ICipurseService");
            Bundle cardInfoBundle = this.getCardInfoBundle();
            reply.writeNoException();
            // A presence flag precedes the Bundle. For example, a null Bundle is sent as the
            // single int 0, and Proxy turns that 0 back into null without reading any Bundle data.
            if(cardInfoBundle != null) {
               reply.writeInt(1);
               // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a
               // return value.
               cardInfoBundle.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         }
         case 32: {
            data.enforceInterface("br.com.mibeza.posservice.ICipurseService");
            int result = this.getCurrentOperation();
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case 42: {
            data.enforceInterface("br.com.mibeza.posservice.ICipurseService");
            byte[] apdu = data.createByteArray();
            // The implementation receives a fresh empty list and fills it. The list is written
            // after the int result, matching the order in which Proxy reads them.
            ArrayList response = new ArrayList();
            int result = this.transmitApdu(apdu, response);
            reply.writeNoException();
            reply.writeInt(result);
            reply.writeList(response);
            return true;
         }
         case 43: {
            data.enforceInterface("br.com.mibeza.posservice.ICipurseService");
            byte[] apdu = data.createByteArray();
            // The response Bundle is created here and so is never null, which means the presence
            // flag written below is always 1.
            Bundle response = new Bundle();
            int result = this.transmitApduBundle(apdu, response);
            reply.writeNoException();
            reply.writeInt(result);
            reply.writeInt(1);
            response.writeToParcel(reply, 1);
            return true;
         }
         case 44: {
            data.enforceInterface("br.com.mibeza.posservice.ICipurseService");
            byte[] command = data.createByteArray();
            ArrayList response = new ArrayList();
            int result = this.transmitRawCmd(command, response);
            reply.writeNoException();
            reply.writeInt(result);
            reply.writeList(response);
            return true;
         }
         case 45: {
            data.enforceInterface("br.com.mibeza.posservice.ICipurseService");
            byte[] command = data.createByteArray();
            Bundle response = new Bundle();
            int result = this.transmitRawCmdBundle(command, response);
            reply.writeNoException();
            reply.writeInt(result);
            reply.writeInt(1);
            response.writeToParcel(reply, 1);
            return true;
         }
         case 52: {
            data.enforceInterface("br.com.mibeza.posservice.ICipurseService");
            int result = this.close();
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         // This value is IBinder.INTERFACE_TRANSACTION. It answers a descriptor query with the
         // descriptor string, and no interface token is checked first.
         case 1598968902:
            reply.writeString("br.com.mibeza.posservice.ICipurseService");
            return true;
         default:
            // Binder's own onTransact handles its built-in system codes and returns false for any
            // other unknown code.
            return super.onTransact(code, data, reply, flags);
         }
      }

      public static class Proxy implements ICipurseService {
         /**
          * This field is static and public, so one fallback is shared by every Proxy instance.
          * Stub's getDefaultImpl and setDefaultImpl are the accessors used in the shown code.
          */
         public static ICipurseService sDefaultImpl;
         private IBinder mRemote;

         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         /**
          * Each Proxy method follows the same steps. It obtains two pooled Parcels, writes the
          * interface token and any arguments, and makes a blocking transact with flags 0. It then
          * either delegates to the default implementation or reads the exception marker and the
          * result. The finally block recycles both Parcels even on an early return or a thrown
          * exception.
          */
         public int close() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("br.com.mibeza.posservice.ICipurseService");
               // The fallback is used only when transact returns false and a default is
               // registered. If transact returns false with no default set, execution goes on to
               // read from the reply Parcel.
               if(!this.mRemote.transact(52, data, reply, 0) && ICipurseService.Stub.getDefaultImpl() != null) {
                  result = ICipurseService.Stub.getDefaultImpl().close();
                  return result;
               }

               // If the service side wrote an exception instead of the no-exception marker,
               // readException rethrows it here before the result is read.
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int detect() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("br.com.mibeza.posservice.ICipurseService");
               if(!this.mRemote.transact(12, data, reply, 0) && ICipurseService.Stub.getDefaultImpl() != null) {
                  result = ICipurseService.Stub.getDefaultImpl().detect();
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int detectWithMode(String mode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("br.com.mibeza.posservice.ICipurseService");
               // The mode is written right after the token because onTransact reads it with
               // readString at that exact position.
               data.writeString(mode);
               if(!this.mRemote.transact(13, data, reply, 0) && ICipurseService.Stub.getDefaultImpl() != null) {
                  result = ICipurseService.Stub.getDefaultImpl().detectWithMode(mode);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public Map getCardInfo() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("br.com.mibeza.posservice.ICipurseService");
               if(!this.mRemote.transact(22, data, reply, 0) && ICipurseService.Stub.getDefaultImpl() != null) {
                  Map defaultResult = ICipurseService.Stub.getDefaultImpl().getCardInfo();
                  return defaultResult;
               }

               reply.readException();
               // The proxy's class loader is passed so that any non-platform classes stored in the
               // map can be resolved while they are read.
               HashMap cardInfo = reply.readHashMap(this.getClass().getClassLoader());
               return cardInfo;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public Bundle getCardInfoBundle() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("br.com.mibeza.posservice.ICipurseService");
               if(!this.mRemote.transact(23, data, reply, 0) && ICipurseService.Stub.getDefaultImpl() != null) {
                  Bundle defaultResult = ICipurseService.Stub.getDefaultImpl().getCardInfoBundle();
                  return defaultResult;
               }

               reply.readException();
               Bundle cardInfoBundle;
               // This mirrors the presence flag written in onTransact: a 0 means the service
               // returned null, so no Bundle data follows.
               if(reply.readInt() != 0) {
                  cardInfoBundle = (Bundle)Bundle.CREATOR.createFromParcel(reply);
               } else {
                  cardInfoBundle = null;
               }

               return cardInfoBundle;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public int getCurrentOperation() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("br.com.mibeza.posservice.ICipurseService");
               if(!this.mRemote.transact(32, data, reply, 0) && ICipurseService.Stub.getDefaultImpl() != null) {
                  result = ICipurseService.Stub.getDefaultImpl().getCurrentOperation();
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * Returns the same descriptor string that the proxy writes as its interface token.
          */
         public String getInterfaceDescriptor() {
            return "br.com.mibeza.posservice.ICipurseService";
         }

         public int open() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("br.com.mibeza.posservice.ICipurseService");
               if(!this.mRemote.transact(2, data, reply, 0) && ICipurseService.Stub.getDefaultImpl() != null) {
                  result = ICipurseService.Stub.getDefaultImpl().open();
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int transmitApdu(byte[] apdu, List response) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("br.com.mibeza.posservice.ICipurseService");
               // The array is written with its length prefix, and onTransact reads it back with
               // createByteArray at the same position.
               data.writeByteArray(apdu);
               if(!this.mRemote.transact(42, data, reply, 0) && ICipurseService.Stub.getDefaultImpl() != null) {
                  // The default implementation gets the caller's own list, so it can fill the list
                  // directly with no Parcel involved.
                  result = ICipurseService.Stub.getDefaultImpl().transmitApdu(apdu, response);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
               // readList adds the remote items to the caller's list, after any items already in
               // it. The int result must be read first because the service wrote it before the
               // list.
               reply.readList(response, this.getClass().getClassLoader());
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int transmitApduBundle(byte[] apdu, Bundle response) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("br.com.mibeza.posservice.ICipurseService");
               data.writeByteArray(apdu);
               // As in transmitApdu, the fallback receives the caller's Bundle so that it can fill
               // it in place.
               if(!this.mRemote.transact(43, data, reply, 0) && ICipurseService.Stub.getDefaultImpl() != null) {
                  result = ICipurseService.Stub.getDefaultImpl().transmitApduBundle(apdu, response);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
               // The Bundle is read into the caller's own object rather than returned. When the
               // flag is 0, the caller's Bundle is left as it was.
               if(reply.readInt() != 0) {
                  response.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int transmitRawCmd(byte[] command, List response) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("br.com.mibeza.posservice.ICipurseService");
               data.writeByteArray(command);
               if(!this.mRemote.transact(44, data, reply, 0) && ICipurseService.Stub.getDefaultImpl() != null) {
                  result = ICipurseService.Stub.getDefaultImpl().transmitRawCmd(command, response);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
               // The same ordering rule applies as in transmitApdu: the int status first, then the
               // list items appended to the caller's list.
               reply.readList(response, this.getClass().getClassLoader());
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int transmitRawCmdBundle(byte[] command, Bundle response) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("br.com.mibeza.posservice.ICipurseService");
               data.writeByteArray(command);
               if(!this.mRemote.transact(45, data, reply, 0) && ICipurseService.Stub.getDefaultImpl() != null) {
                  result = ICipurseService.Stub.getDefaultImpl().transmitRawCmdBundle(command, response);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
               // The presence flag precedes the Bundle data, as in transmitApduBundle, and the
               // caller's Bundle is filled in place.
               if(reply.readInt() != 0) {
                  response.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }

   /**
    * Each int method returns 0 and each card-info method returns null, without touching the
    * command bytes or the output list or Bundle. asBinder returns null because this object is
    * backed by no Binder.
    */
   class Default implements ICipurseService {
      public IBinder asBinder() {
         return null;
      }

      public int close() {
         return 0;
      }

      public int detect() {
         return 0;
      }

      public int detectWithMode(String mode) {
         return 0;
      }

      public Map getCardInfo() {
         return null;
      }

      public Bundle getCardInfoBundle() {
         return null;
      }

      public int getCurrentOperation() {
         return 0;
      }

      public int open() {
         return 0;
      }

      public int transmitApdu(byte[] apdu, List response) {
         return 0;
      }

      public int transmitApduBundle(byte[] apdu, Bundle response) {
         return 0;
      }

      public int transmitRawCmd(byte[] command, List response) {
         return 0;
      }

      public int transmitRawCmdBundle(byte[] command, Bundle response) {
         return 0;
      }
   }
}
