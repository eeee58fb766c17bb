/*
 * Carries two calls across a Binder: setChatUser sends one string and getServiceState returns one
 * int. A service extends ChatServiceStub and implements both methods, and a client passes the
 * IBinder it receives to asInterface, which gives the stub itself in the same process or a Proxy
 * otherwise. Proxy writes the interface token and arguments into a Parcel and calls transact with
 * a call code; onTransact checks the token, runs the matching method and writes status and result
 * back.
 */
package com.cyvizo.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 聊天服务的绑定接口：告诉服务当前正在聊天的对象，并查询服务状态。
 * ChatServiceStub 是服务端的 Binder，asInterface 为客户端返回本地对象或跨进程代理。
 */
public interface PluginService extends IInterface {

	void setChatUser(String user) throws RemoteException;

	int getServiceState() throws RemoteException;

	abstract class ChatServiceStub extends Binder implements PluginService {
		/**
		 * The token each proxy call writes and enforceInterface checks, and the key
		 * queryLocalInterface looks up, so a different string on either side makes the call be
		 * rejected.
		 */
		private static final String DESCRIPTOR = "com.cyvizo.ipc.aidl.PluginService";
		/**
		 * Proxy and onTransact must use the same code for each method.
		 */
		static final int TRANSACTION_setChatUser = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getServiceState = IBinder.FIRST_CALL_TRANSACTION + 1;

		public ChatServiceStub() {
			// Registering under DESCRIPTOR lets asInterface in the same process return this object
			// and skip parceling.
			attachInterface(this, DESCRIPTOR);
		}

		public static PluginService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof PluginService) {
				return (PluginService) local;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_setChatUser:
					data.enforceInterface(DESCRIPTOR);
					setChatUser(data.readString());
					// The status goes before the result, in the order the proxy reads them:
					// readException, then readInt.
					reply.writeNoException();
					return true;
				case TRANSACTION_getServiceState:
					data.enforceInterface(DESCRIPTOR);
					int state = getServiceState();
					reply.writeNoException();
					reply.writeInt(state);
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements PluginService {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void setChatUser(String user) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(user);
					remote.transact(TRANSACTION_setChatUser, data, reply, 0);
					reply.readException();
				} finally {
					// Recycled in finally so both pooled parcels go back even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getServiceState() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getServiceState, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
