/*
 * Bound service that lets other processes read and write ad switch settings through the
 * IWriteReadSp binder. Each write call stores its value through SPAdUtils in this service's
 * process, and each read call returns what SPAdUtils currently holds. Every client that binds
 * receives the same stub, so all of them share one set of stored values.
 */
package com.qualavel.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import common.support.base.BaseApp;
import common.support.cpc.SPAdUtils;

public class IWriteReadService extends Service {

    final static String TAG = "IWriteReadService";

    /**
     * Created once per service instance and returned by every onBind. Calls from remote clients
     * arrive on binder threads, not the main thread.
     */
    private IWriteReadSp.Stub stub = new IWriteReadSp.Stub() {
        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }

        @Override
        public void writeAdSwitchConfig(int type, int adType) throws RemoteException {
            // Uses the application context from BaseApp rather than the service itself, so the
            // stored values go through the same context as the rest of the app.
            SPAdUtils.apply(BaseApp.getContext(), type, adType);
        }

        @Override
        public void writeAdFlowSwitchStatus(int bgSwitchStatus) throws RemoteException {
            SPAdUtils.saveBackGroundSwitchConfigToCpc(BaseApp.getContext(), bgSwitchStatus);
        }

        @Override
        public void callFloatSplash(String msg) throws RemoteException {
            SPAdUtils.setFloatSplash(msg);
        }


        @Override
        public int readAdLockSwitchStatus() throws RemoteException {
            // The returned int travels back to the caller through the reply Parcel written in
            // Stub.onTransact.
            return SPAdUtils.getLockSwitchStatus(BaseApp.getContext());
        }

        @Override
        public int readAdBackGroundSwitchStatus() throws RemoteException {
            return SPAdUtils.getBgSwitchStatus(BaseApp.getContext());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }
}
