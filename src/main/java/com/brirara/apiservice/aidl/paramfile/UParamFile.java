/*
 * Declares a two-call Binder interface for a parameter file: it asks whether the file is loaded
 * and reads a string by key with a fallback value. Stub.asInterface returns the in-process object
 * when the binder is local, and otherwise wraps it in a Proxy. Each Proxy method writes the
 * interface token and its arguments, sends a fixed transaction code, then unpacks the reply.
 */
package com.brirara.apiservice.aidl.paramfile;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * UParamFile 功能模块接口 <p>
 * UParamFile function module interface
 *
 */
public interface UParamFile extends IInterface {

	static abstract class Stub extends Binder implements UParamFile {

		/**
		 * Cast an IBinder object into an UParamFile interface, generating a
		 * proxy if needed.
		 */
		public static UParamFile asInterface(IBinder obj){
			if((obj==null)){
				return null;
			}
			// This returns an object only when the binder lives in this process under DESCRIPTOR,
			// so calls then skip parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(((iin!=null)&&(iin instanceof UParamFile))){
				return ((UParamFile)iin);
			}
			return new Proxy(obj);
		}

		public static class Proxy implements UParamFile {
			public IBinder mRemote;

			public Proxy(IBinder remote){
				mRemote = remote;
			}

			public IBinder asBinder(){
				return mRemote;
			}

			@Override
			public boolean isReady() throws RemoteException {
		      Parcel _data = Parcel.obtain();
		      Parcel _reply = Parcel.obtain();
		      boolean _result;
		      try {
		        _data.writeInterfaceToken(DESCRIPTOR);
		        this.mRemote.transact(Stub.TRANSACTION_isReady, _data, _reply, 0);
		        // An exception the service recorded in the reply is rethrown here, so the result
		        // is read only after a successful call.
		        _reply.readException();
		        // The boolean comes back as an int, and any nonzero value means true.
		        _result = (0 != _reply.readInt());
		      } finally {
		        _reply.recycle();
		        _data.recycle();
		      }
		      return _result;
			}

			@Override
			public String getString(String key, String defValue)
					throws RemoteException {
		      Parcel _data = Parcel.obtain();
		      Parcel _reply = Parcel.obtain();
		      String _result;
		      try {
		          _data.writeInterfaceToken(DESCRIPTOR);
		          _data.writeString(key);
		          _data.writeString(defValue);
		          this.mRemote.transact(Stub.TRANSACTION_getString, _data, _reply, 0);
		          _reply.readException();
		          _result = _reply.readString();
		      } finally {
		          _reply.recycle();
		          _data.recycle();
		      }
		      return _result;
			}

		}

		private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.paramfile.UParamFile";

		static final int TRANSACTION_isReady = (IBinder.FIRST_CALL_TRANSACTION + 0);
		/**
		 * The receiving service must use these same codes; getString is sent as
		 * FIRST_CALL_TRANSACTION + 3.
		 */
		static final int TRANSACTION_getString = (IBinder.FIRST_CALL_TRANSACTION + 3);
	}

	/**
	 * 判断当前参数文件加载是否成功
	 * Check if the current parameter file is loaded successfully.
	 */
	public boolean isReady() throws RemoteException;

	/**
	 * 获取参数文件内存储的String类型的数据
	 * Get the string in the parameter file
	 */
	public String getString(String section, String defValue) throws RemoteException;

}
