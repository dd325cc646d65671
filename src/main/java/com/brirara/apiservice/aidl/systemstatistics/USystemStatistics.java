/*
 * Defines a Binder interface that queries one StatisticInfo by factor and tag code. asInterface
 * returns the same-process implementation when the binder has one, and otherwise wraps the binder
 * in Proxy. Proxy marshals the two codes into a Parcel, sends them under transaction code
 * FIRST_CALL_TRANSACTION + 3, and decodes the reply.
 */
package com.brirara.apiservice.aidl.systemstatistics;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface USystemStatistics extends IInterface {
    /**
    * 通过工厂代码(大类)和标签代码子来类查询统计
    *
    */
    StatisticInfo queryStatistic(int factorNo, int tagNo) throws RemoteException;

    static abstract class Stub extends Binder implements USystemStatistics {

        public static class Proxy implements USystemStatistics
        {
            public IBinder remote;

            public Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public StatisticInfo queryStatistic(int factorNo, int tagNo) throws RemoteException
            {
                // Both Parcels come from the pool and are returned in the finally block, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                StatisticInfo _result = null;
                try
                {
                    // The token is the same string as DESCRIPTOR, so the receiving side can check
                    // that the call targets this interface.
                    _data.writeInterfaceToken("com.brirara.apiservice.aidl.systemstatistics.USystemStatistics");
                    _data.writeInt(factorNo);
                    _data.writeInt(tagNo);
                    remote.transact(Stub.TRANSACTION_queryStatistic,
                            _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply before the
                    // payload is read.
                    _reply.readException();
                    // The reply starts with a presence flag: nonzero means a StatisticInfo
                    // follows, and 0 means the service returned null.
                    if (0 != _reply.readInt())
                    {
                        _result = StatisticInfo.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.systemstatistics.USystemStatistics";

        /**
         * Offset 3 from FIRST_CALL_TRANSACTION; the service side must dispatch on the same number
         * or the call will not reach queryStatistic.
         */
        static final int TRANSACTION_queryStatistic = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public static USystemStatistics asInterface(IBinder obj)
        {
            // A null binder yields null rather than a Proxy around nothing.
            if (obj == null)
            {
                return null;
            }
            // Returns a non-null value only when the implementation lives in this process, so
            // calls skip Parcel marshalling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            USystemStatistics localUSystemStatistics;
            if (null != iin && iin instanceof USystemStatistics)
            {
                return ((USystemStatistics) iin);
            }
            localUSystemStatistics = new USystemStatistics.Stub.Proxy(
                    obj);
            return localUSystemStatistics;
        }
    }
}
