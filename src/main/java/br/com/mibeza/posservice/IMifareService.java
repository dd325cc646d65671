/*
 * Binder interface for the reader service, with a Stub that receives calls and a Proxy that sends
 * them. A client turns the service binder into an IMifareService with Stub.asInterface, which
 * yields the Stub itself in the same process and a Proxy otherwise. Each Proxy method writes
 * DESCRIPTOR and its arguments, sends its TRANSACTION_ code, and reads back a no-exception header
 * and the result. onTransact reads the arguments in the same order, calls the implementation and
 * writes the reply in that layout. Argument order, codes and DESCRIPTOR must match on both sides.
 */
package br.com.mibeza.posservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Client interface of the terminal's Mifare Classic reader service, bound with
 * {@link #BIND_ACTION} in {@link #BIND_PACKAGE}. Operations return the reader's status, 0 for success.
 */
public interface IMifareService extends IInterface {
   String BIND_ACTION = "br.com.mibeza.posservice.BIND";
   String BIND_PACKAGE = "br.com.mibeza.systemservice";
   String INFO_CARD_ATTRIBUTES = "card_attributes";
   String INFO_CARD_CHANNEL = "card_channel";
   String INFO_CARD_SERIAL = "card_serial";
   String INFO_CARD_TYPE = "card_type";

   int open() throws RemoteException;

   int detectWithMode(int timeout) throws RemoteException;

   /**
    * Sent back as a parcel map, so a remote caller receives a HashMap of whatever the service put
    * in.
    */
   Map getCardInfo() throws RemoteException;

   int authenticate(int blockIndex, int authMode, byte[] key, byte[] uid) throws RemoteException;

   /**
    * response is an out-parameter: the service fills a fresh list on its side, and the proxy adds
    * the returned elements to the caller's list.
    */
   int read(int blockIndex, List response) throws RemoteException;

   int write(int blockIndex, byte[] data) throws RemoteException;

   int operate(int operation, int sourceBlock, int destinationBlock, int value) throws RemoteException;

   int close() throws RemoteException;

   /**
    * Base for the service implementation, which supplies the eight reader methods. The constructor
    * registers this object under DESCRIPTOR so that queryLocalInterface can find it in the same
    * process.
    */
   abstract class Stub extends Binder implements IMifareService {
      /**
       * Written first into every request by the Proxy and checked by enforceInterface before any
       * argument is read.
       */
      private static final String DESCRIPTOR = "br.com.mibeza.posservice.IMifareService";
      /**
       * Each code ties a Proxy method to its case in onTransact; a code with no case goes to
       * Binder.onTransact.
       */
      static final int TRANSACTION_open = 2;
      static final int TRANSACTION_detectWithMode = 13;
      static final int TRANSACTION_getCardInfo = 22;
      static final int TRANSACTION_authenticate = 31;
      static final int TRANSACTION_read = 41;
      static final int TRANSACTION_write = 42;
      static final int TRANSACTION_operate = 43;
      static final int TRANSACTION_close = 52;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Returns null for a null binder. In the same process the local object is returned as is, so
       * calls skip parceling. Otherwise a Proxy wraps the remote binder.
       */
      public static IMifareService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         // The instanceof check also turns away a local object registered under the same
         // descriptor that does not implement this interface, so such a binder is wrapped in a
         // Proxy.
         if (localInterface instanceof IMifareService) {
            return (IMifareService) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * The Stub is itself the binder handed out to clients.
       */
      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         // Answers the framework's descriptor query, which carries no interface token and so gets
         // no enforceInterface check.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_open: {
            // Throws SecurityException when the request's token is not DESCRIPTOR, before the
            // implementation runs.
            data.enforceInterface(DESCRIPTOR);
            int result = this.open();
            // The no-exception header goes before the result because the Proxy calls readException
            // before readInt.
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_detectWithMode: {
            data.enforceInterface(DESCRIPTOR);
            int _timeout = data.readInt();
            int result = this.detectWithMode(_timeout);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_getCardInfo: {
            data.enforceInterface(DESCRIPTOR);
            Map result = this.getCardInfo();
            reply.writeNoException();
            // Each key and value goes through Parcel.writeValue, which fails with a
            // RuntimeException on a type it cannot write.
            reply.writeMap(result);
            return true;
         }
         case TRANSACTION_authenticate: {
            data.enforceInterface(DESCRIPTOR);
            int _blockIndex = data.readInt();
            int _authMode = data.readInt();
            byte[] _key = data.createByteArray();
            byte[] _uid = data.createByteArray();
            int result = this.authenticate(_blockIndex, _authMode, _key, _uid);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_read: {
            data.enforceInterface(DESCRIPTOR);
            int _blockIndex = data.readInt();
            // A fresh list for the implementation to fill; whatever it holds afterwards is sent
            // after the result int.
            List _response = new ArrayList();
            int result = this.read(_blockIndex, _response);
            reply.writeNoException();
            reply.writeInt(result);
            reply.writeList(_response);
            return true;
         }
         case TRANSACTION_write: {
            data.enforceInterface(DESCRIPTOR);
            int _blockIndex = data.readInt();
            byte[] _data = data.createByteArray();
            int result = this.write(_blockIndex, _data);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_operate: {
            data.enforceInterface(DESCRIPTOR);
            // Read in the order the Proxy writes them: operation, source block, destination block,
            // value.
            int _operation = data.readInt();
            int _sourceBlock = data.readInt();
            int _destinationBlock = data.readInt();
            int _value = data.readInt();
            int result = this.operate(_operation, _sourceBlock, _destinationBlock, _value);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_close: {
            data.enforceInterface(DESCRIPTOR);
            int result = this.close();
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         default:
            // Unknown codes go to Binder.onTransact, which handles the framework's own codes and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Used by asInterface when the service lives in another process. Each method obtains two
       * parcels, transacts, and recycles both in finally, so they go back to the pool even when
       * the call throws.
       */
      private static class Proxy implements IMifareService {
         private final IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public int open() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // Flags 0 make this a blocking call that returns once the service has written its
               // reply.
               this.mRemote.transact(Stub.TRANSACTION_open, _data, _reply, 0);
               // Rethrows an exception the service wrote in place of the no-exception header;
               // otherwise the result int follows.
               _reply.readException();
               int _result = _reply.readInt();
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public int detectWithMode(int timeout) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeInt(timeout);
               this.mRemote.transact(Stub.TRANSACTION_detectWithMode, _data, _reply, 0);
               _reply.readException();
               int _result = _reply.readInt();
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public Map getCardInfo() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               this.mRemote.transact(Stub.TRANSACTION_getCardInfo, _data, _reply, 0);
               _reply.readException();
               // Values are unparcelled with the Proxy's class loader, so a value whose class that
               // loader cannot find fails to read.
               Map _result = _reply.readHashMap(getClass().getClassLoader());
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public int authenticate(int blockIndex, int authMode, byte[] key, byte[] uid) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeInt(blockIndex);
               _data.writeInt(authMode);
               // A null key is written as length -1 and reaches the service as null from
               // createByteArray.
               _data.writeByteArray(key);
               _data.writeByteArray(uid);
               this.mRemote.transact(Stub.TRANSACTION_authenticate, _data, _reply, 0);
               _reply.readException();
               int _result = _reply.readInt();
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public int read(int blockIndex, List response) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeInt(blockIndex);
               this.mRemote.transact(Stub.TRANSACTION_read, _data, _reply, 0);
               _reply.readException();
               int _result = _reply.readInt();
               // Must come after readInt, matching the order the stub writes; the elements are
               // added to the caller's list.
               _reply.readList(response, this.getClass().getClassLoader());
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public int write(int blockIndex, byte[] data) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeInt(blockIndex);
               _data.writeByteArray(data);
               this.mRemote.transact(Stub.TRANSACTION_write, _data, _reply, 0);
               _reply.readException();
               int _result = _reply.readInt();
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public int operate(int operation, int sourceBlock, int destinationBlock, int value) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeInt(operation);
               _data.writeInt(sourceBlock);
               _data.writeInt(destinationBlock);
               _data.writeInt(value);
               this.mRemote.transact(Stub.TRANSACTION_operate, _data, _reply, 0);
               _reply.readException();
               int _result = _reply.readInt();
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public int close() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               this.mRemote.transact(Stub.TRANSACTION_close, _data, _reply, 0);
               _reply.readException();
               int _result = _reply.readInt();
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }
      }
   }
}
