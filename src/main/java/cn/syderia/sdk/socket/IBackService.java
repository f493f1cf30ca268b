/*
 * Defines a binder interface for BackService. Stub registers itself under DESCRIPTOR as its own
 * local interface, and asInterface gets it back through queryLocalInterface, so a caller in the
 * same process receives the service object directly, with no parceling.
 */
package cn.syderia.sdk.socket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * BackService's binder interface (the service runs in the app's process, so the binder is local).
 */
public interface IBackService extends IInterface {

    boolean sendMessage(String message) throws RemoteException;

    boolean loginWithLocalSession() throws RemoteException;

    void registerListener(IServiceOnDatalInterface listener) throws RemoteException;

    abstract class Stub extends Binder implements IBackService {
        private static final String DESCRIPTOR = "cn.syderia.sdk.socket.IBackService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBackService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns null for a binder from another process, because only the local interface is
            // queried and no proxy exists.
            return (IBackService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
