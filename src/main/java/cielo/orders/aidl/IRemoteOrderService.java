/*
 * Carries order-service calls across a Binder. A client holds a Proxy that writes the interface
 * token and then each argument into a Parcel and sends it with a numeric transaction code. The
 * service subclasses Stub, whose onTransact checks the token, reads the arguments back in the same
 * order, calls the matching method and writes the result. The TRANSACTION_ constants and each
 * method's argument order form the contract, so both sides must agree on them. Nullable
 * parcelables travel as an int flag, 1 followed by the object or 0 alone, and lists travel as
 * typed lists.
 */
package cielo.orders.aidl;

/**
 * Client and service sides of the terminal's order service, bound by the action
 * cielo.launcher.REMOTE_ORDER (AIDL style: a Stub that unpacks each call and a Proxy that packs it).
 */
public interface IRemoteOrderService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements cielo.orders.aidl.IRemoteOrderService {
        /**
         * Every Proxy request writes this as its interface token, and each onTransact case checks
         * it with enforceInterface. A call carrying a different token is rejected with an
         * exception before any argument is read.
         */
        private static final java.lang.String DESCRIPTOR = "cielo.orders.aidl.IRemoteOrderService";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it inside the same process; asInterface relies on that to skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an cielo.orders.aidl.IRemoteOrderService interface,
         * generating a proxy if needed.
         */
        public static cielo.orders.aidl.IRemoteOrderService asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process and
            // was attached with this descriptor. For a binder from another process it returns
            // null.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process case: the stub itself is returned, so calls are plain method calls with
            // no parceling.
            if (((iin != null) && (iin instanceof cielo.orders.aidl.IRemoteOrderService))) {
                return ((cielo.orders.aidl.IRemoteOrderService) iin);
            }
            // Cross-process case: every call goes through a Proxy, which parcels the arguments and
            // the reply.
            return new cielo.orders.aidl.IRemoteOrderService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is its own binder, whereas Proxy.asBinder returns the remote binder it
            // wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // The code picks the method. Codes not listed fall through to Binder.onTransact at the
            // end.
            switch (code) {
                // Answers a descriptor query from the framework; no token is sent with it, so none
                // is checked.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    // enforceInterface consumes the token written by Proxy.request, so it must run
                    // before any argument is read.
                    data.enforceInterface(descriptor);
                    int _result = this.getVersion();
                    // The no-exception marker goes before the result because Proxy.call reads it
                    // with readException before reading any value.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_createDraftOrder: {
                    data.enforceInterface(descriptor);
                    // The single string argument is read in the position where the Proxy's
                    // createDraftOrder wrote it.
                    cielo.orders.aidl.ParcelableOrder _result = this.createDraftOrder(data.readString());
                    reply.writeNoException();
                    // writeResult adds the 1/0 presence flag that the Proxy checks before it calls
                    // the CREATOR.
                    writeResult(reply, _result);
                    return true;
                }
                case TRANSACTION_update: {
                    data.enforceInterface(descriptor);
                    // Mirrors Proxy.writeArgument: a 0 flag means the client passed null, and
                    // update then receives null.
                    cielo.orders.aidl.ParcelableOrder _arg0 = (0 != data.readInt())
                            ? cielo.orders.aidl.ParcelableOrder.CREATOR.createFromParcel(data) : null;
                    boolean _result = this.update(_arg0);
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_updateV2: {
                    data.enforceInterface(descriptor);
                    // Same layout as update, but parsed with the v2 ParcelableOrder CREATOR to
                    // match the v2 type the Proxy wrote.
                    cielo.orders.aidl.v2.ParcelableOrder _arg0 = (0 != data.readInt())
                            ? cielo.orders.aidl.v2.ParcelableOrder.CREATOR.createFromParcel(data) : null;
                    boolean _result = this.updateV2(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_retrieveOrders: {
                    data.enforceInterface(descriptor);
                    // Arguments are read in the order pageSize, page, clientId, accessToken, as
                    // retrieveOrders declares them. getOrders below takes page before pageSize, so
                    // the two orders must not be mixed up when editing either case.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    java.lang.String _arg2 = data.readString();
                    java.lang.String _arg3 = data.readString();
                    cielo.orders.aidl.ParcelableResultOrders _result = this.retrieveOrders(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                case TRANSACTION_getOrders: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // createStringArray returns null when the client wrote a null array, so
                    // getOrders may receive a null statuses.
                    java.lang.String[] _arg2 = data.createStringArray();
                    java.lang.String _arg3 = data.readString();
                    java.util.List<cielo.orders.aidl.ParcelableOrder> _result = this.getOrders(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    // writeTypedList writes the count and then each order; the Proxy rebuilds the
                    // list with createTypedArrayList, and a null list arrives as null.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getOrdersV2: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    java.lang.String[] _arg2 = data.createStringArray();
                    java.lang.String _arg3 = data.readString();
                    // Same argument layout as getOrders; only the element type of the returned
                    // list differs.
                    java.util.List<cielo.orders.aidl.v2.ParcelableOrder> _result = this.getOrdersV2(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_retrieveOrderById: {
                    data.enforceInterface(descriptor);
                    // A missing order returns null, which writeResult sends as flag 0.
                    cielo.orders.aidl.ParcelableOrder _result = this.retrieveOrderById(data.readString());
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                case TRANSACTION_retrieveOrderByIdV2: {
                    data.enforceInterface(descriptor);
                    cielo.orders.aidl.v2.ParcelableOrder _result = this.retrieveOrderByIdV2(data.readString());
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                case TRANSACTION_findOrder: {
                    data.enforceInterface(descriptor);
                    // amount is read as a long before the two code strings, matching the order in
                    // which Proxy.findOrder writes them.
                    long _arg0 = data.readLong();
                    java.lang.String _arg1 = data.readString();
                    java.lang.String _arg2 = data.readString();
                    cielo.orders.aidl.ParcelableOrder _result = this.findOrder(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    writeResult(reply, _result);
                    return true;
                }
                case TRANSACTION_refreshOrders: {
                    data.enforceInterface(descriptor);
                    // No arguments follow the token; the whole result travels as a typed list.
                    java.util.List<cielo.orders.aidl.ParcelableOrder> _result = this.refreshOrders();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_refreshOrdersFromServer: {
                    data.enforceInterface(descriptor);
                    // Void call: the reply carries only the no-exception marker.
                    this.refreshOrdersFromServer();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Includes the framework's own transaction codes, which the base Binder
                    // handles.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Used for every nullable parcelable return value. PARCELABLE_WRITE_RETURN_VALUE marks the
         * object as a return value, which lets its writeToParcel act on that, for example by
         * releasing resources.
         */
        private static void writeResult(android.os.Parcel reply, android.os.Parcelable result) {
            if ((result != null)) {
                reply.writeInt(1);
                result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
        }

        private static class Proxy implements cielo.orders.aidl.IRemoteOrderService {
            /**
             * The remote binder; every call is sent through it.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /** Sends one call and hands back its reply, already checked for an exception. */
            private android.os.Parcel call(int code, android.os.Parcel _data) throws android.os.RemoteException {
                // The caller of call owns the returned reply and must recycle it. The request
                // parcel is recycled here in every case, by the finally block.
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Flags 0 make this a blocking two-way call: transact returns only after the
                    // service has written its reply.
                    mRemote.transact(code, _data, _reply, 0);
                    // Reads the status that the Stub wrote first and rethrows any exception from
                    // the service here, before the caller reads a result.
                    _reply.readException();
                } catch (android.os.RemoteException | RuntimeException e) {
                    // On failure nothing else holds the reply, so it goes back to the pool before
                    // the exception is rethrown.
                    _reply.recycle();
                    throw e;
                } finally {
                    _data.recycle();
                }
                return _reply;
            }

            /**
             * Each request starts with the token that the Stub's enforceInterface checks;
             * arguments are written after it.
             */
            private android.os.Parcel request() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            /**
             * Writes the 1/0 presence flag that the Stub reads before using a CREATOR. Flags 0
             * because the object is an argument, not a return value.
             */
            private static void writeArgument(android.os.Parcel data, android.os.Parcelable argument) {
                if ((argument != null)) {
                    data.writeInt(1);
                    argument.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            @Override
            public int getVersion() throws android.os.RemoteException {
                // With no arguments the request holds only the token, and the reply holds only the
                // version int.
                android.os.Parcel _reply = call(Stub.TRANSACTION_getVersion, request());
                try {
                    // The int is read before the finally block recycles the reply, so the returned
                    // value is unaffected.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public cielo.orders.aidl.ParcelableOrder createDraftOrder(java.lang.String reference) throws android.os.RemoteException {
                android.os.Parcel _data = request();
                _data.writeString(reference);
                android.os.Parcel _reply = call(Stub.TRANSACTION_createDraftOrder, _data);
                try {
                    // A 0 flag means the service returned null, so no CREATOR is called.
                    return (0 != _reply.readInt()) ? cielo.orders.aidl.ParcelableOrder.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public boolean update(cielo.orders.aidl.ParcelableOrder order) throws android.os.RemoteException {
                android.os.Parcel _data = request();
                // A null order goes out as flag 0 and reaches the service as null.
                writeArgument(_data, order);
                android.os.Parcel _reply = call(Stub.TRANSACTION_update, _data);
                try {
                    // Any non-zero int counts as true.
                    return (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public boolean updateV2(cielo.orders.aidl.v2.ParcelableOrder order) throws android.os.RemoteException {
                android.os.Parcel _data = request();
                // Same layout as update; the Stub parses the object with the v2 creator.
                writeArgument(_data, order);
                android.os.Parcel _reply = call(Stub.TRANSACTION_updateV2, _data);
                try {
                    return (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public cielo.orders.aidl.ParcelableResultOrders retrieveOrders(int pageSize, int page, java.lang.String clientId, java.lang.String accessToken) throws android.os.RemoteException {
                android.os.Parcel _data = request();
                // pageSize is written before page, which is the order the Stub reads them in.
                _data.writeInt(pageSize);
                _data.writeInt(page);
                _data.writeString(clientId);
                _data.writeString(accessToken);
                android.os.Parcel _reply = call(Stub.TRANSACTION_retrieveOrders, _data);
                try {
                    return (0 != _reply.readInt()) ? cielo.orders.aidl.ParcelableResultOrders.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public java.util.List<cielo.orders.aidl.ParcelableOrder> getOrders(int page, int pageSize, java.lang.String[] statuses, java.lang.String name) throws android.os.RemoteException {
                android.os.Parcel _data = request();
                // Here page comes before pageSize, the opposite of retrieveOrders.
                _data.writeInt(page);
                _data.writeInt(pageSize);
                // A null statuses array is written with a negative length, so the Stub receives
                // null.
                _data.writeStringArray(statuses);
                _data.writeString(name);
                android.os.Parcel _reply = call(Stub.TRANSACTION_getOrders, _data);
                try {
                    // A null list from the service comes back as null; otherwise this is a new
                    // ArrayList of the parsed orders.
                    return _reply.createTypedArrayList(cielo.orders.aidl.ParcelableOrder.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public java.util.List<cielo.orders.aidl.v2.ParcelableOrder> getOrdersV2(int page, int pageSize, java.lang.String[] statuses, java.lang.String name) throws android.os.RemoteException {
                android.os.Parcel _data = request();
                _data.writeInt(page);
                _data.writeInt(pageSize);
                _data.writeStringArray(statuses);
                _data.writeString(name);
                android.os.Parcel _reply = call(Stub.TRANSACTION_getOrdersV2, _data);
                try {
                    // Parsed with the v2 CREATOR, matching the v2 list that the Stub writes.
                    return _reply.createTypedArrayList(cielo.orders.aidl.v2.ParcelableOrder.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public cielo.orders.aidl.ParcelableOrder retrieveOrderById(java.lang.String id) throws android.os.RemoteException {
                android.os.Parcel _data = request();
                _data.writeString(id);
                android.os.Parcel _reply = call(Stub.TRANSACTION_retrieveOrderById, _data);
                try {
                    // A 0 flag, meaning no order was found, gives null.
                    return (0 != _reply.readInt()) ? cielo.orders.aidl.ParcelableOrder.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public cielo.orders.aidl.v2.ParcelableOrder retrieveOrderByIdV2(java.lang.String id) throws android.os.RemoteException {
                android.os.Parcel _data = request();
                _data.writeString(id);
                android.os.Parcel _reply = call(Stub.TRANSACTION_retrieveOrderByIdV2, _data);
                try {
                    // Same reply layout as retrieveOrderById, parsed as the v2 type.
                    return (0 != _reply.readInt()) ? cielo.orders.aidl.v2.ParcelableOrder.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public cielo.orders.aidl.ParcelableOrder findOrder(long amount, java.lang.String cieloCode, java.lang.String authCode) throws android.os.RemoteException {
                android.os.Parcel _data = request();
                // amount goes out as a long, so the Stub must read it with readLong before the two
                // strings.
                _data.writeLong(amount);
                _data.writeString(cieloCode);
                _data.writeString(authCode);
                android.os.Parcel _reply = call(Stub.TRANSACTION_findOrder, _data);
                try {
                    return (0 != _reply.readInt()) ? cielo.orders.aidl.ParcelableOrder.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public java.util.List<cielo.orders.aidl.ParcelableOrder> refreshOrders() throws android.os.RemoteException {
                // The request holds only the token; the reply is a typed list of orders.
                android.os.Parcel _reply = call(Stub.TRANSACTION_refreshOrders, request());
                try {
                    return _reply.createTypedArrayList(cielo.orders.aidl.ParcelableOrder.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            @Override
            public void refreshOrdersFromServer() throws android.os.RemoteException {
                // Void call: call only checks the reply for an exception, and the reply is then
                // recycled at once.
                call(Stub.TRANSACTION_refreshOrdersFromServer, request()).recycle();
            }
        }

        /**
         * Each code is an offset from FIRST_CALL_TRANSACTION, one per method in declaration order.
         * Both sides dispatch on these numbers, so inserting or reordering one shifts every later
         * code, and a peer using other numbers would reach the wrong method.
         */
        static final int TRANSACTION_getVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_createDraftOrder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_update = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_updateV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_retrieveOrders = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getOrders = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getOrdersV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_retrieveOrderById = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_retrieveOrderByIdV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_findOrder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_refreshOrders = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_refreshOrdersFromServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    }

    public int getVersion() throws android.os.RemoteException;

    public cielo.orders.aidl.ParcelableOrder createDraftOrder(java.lang.String reference) throws android.os.RemoteException;

    public boolean update(cielo.orders.aidl.ParcelableOrder order) throws android.os.RemoteException;

    public boolean updateV2(cielo.orders.aidl.v2.ParcelableOrder order) throws android.os.RemoteException;

    /**
     * Unlike getOrders, pageSize comes first here.
     */
    public cielo.orders.aidl.ParcelableResultOrders retrieveOrders(int pageSize, int page, java.lang.String clientId, java.lang.String accessToken) throws android.os.RemoteException;

    /**
     * statuses may be null; it is carried across as null.
     */
    public java.util.List<cielo.orders.aidl.ParcelableOrder> getOrders(int page, int pageSize, java.lang.String[] statuses, java.lang.String name) throws android.os.RemoteException;

    public java.util.List<cielo.orders.aidl.v2.ParcelableOrder> getOrdersV2(int page, int pageSize, java.lang.String[] statuses, java.lang.String name) throws android.os.RemoteException;

    public cielo.orders.aidl.ParcelableOrder retrieveOrderById(java.lang.String id) throws android.os.RemoteException;

    public cielo.orders.aidl.v2.ParcelableOrder retrieveOrderByIdV2(java.lang.String id) throws android.os.RemoteException;

    public cielo.orders.aidl.ParcelableOrder findOrder(long amount, java.lang.String cieloCode, java.lang.String authCode) throws android.os.RemoteException;

    public java.util.List<cielo.orders.aidl.ParcelableOrder> refreshOrders() throws android.os.RemoteException;

    /**
     * Returns only after the service's implementation returns, because the call is two-way.
     */
    public void refreshOrdersFromServer() throws android.os.RemoteException;
}
