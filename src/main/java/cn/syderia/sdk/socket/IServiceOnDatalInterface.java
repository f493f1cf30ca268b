package cn.syderia.sdk.socket;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What BackService hands every message it receives from the push server to.
 */
public interface IServiceOnDatalInterface extends IInterface {

    void onDatas(String result) throws RemoteException;
}
