/*
 * Asks the mdid SDK for the device OAID and acts as the SDK's IIdentifierListener. getDeviceIds
 * starts initialization, and the SDK later answers through OnSupport. There the OAID is stored in
 * the shared ConstantValues.OAID, passed to the AppIdsUpdater given to the constructor, and handed
 * to BDAdvanceConfig.
 */
package common.support.utils;

import android.content.Context;

import com.bun.miitmdid.core.MainMdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dhcw.sdk.manager.BDAdvanceConfig;

import common.support.constant.ConstantValues;

public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        long timeStart = System.currentTimeMillis();
        //REFLECTION CALL
        int errCode = CallFromReflect(cxt);
        long timeCost = System.currentTimeMillis() - timeStart;

    }

    public int CallFromReflect(Context cxt) {
        // Registers this object as the listener, so the result arrives in OnSupport; the returned
        // int is the SDK's status code.
        return MdidSdkHelper.InitSdk(cxt, true, this);

    }

    @SuppressWarnings("unused")
    public int DirectCall(Context cxt) {
        try {
            return new MainMdidSdk().OnInit(cxt, this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Returns 0 when initialization throws.
        return 0;
    }


    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // With no supplier, nothing is stored and the callback is not invoked.
        if (_supplier == null) {
            return;
        }

        ConstantValues.OAID = _supplier.getOAID();
        if (_listener != null ) {
            _listener.OnIdsAvalid(ConstantValues.OAID);
        }
        // Exceptions from the ad config are swallowed, so the stored OAID and the callback are
        // unaffected.
        try {
            BDAdvanceConfig.getInstance().setOaid(ConstantValues.OAID);
        } catch (Exception e) {
        }
    }

    public static interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);

    }
}
