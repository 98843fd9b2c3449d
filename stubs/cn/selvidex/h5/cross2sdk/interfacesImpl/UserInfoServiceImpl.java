// Stand-in for the Cross2 H5 game SDK (cn.selvidex.h5.cross2sdk), the parts not in the tree: keeps the user on the device and
// marks the next portal visit as a platform sign-in (LoadH5GameActivity then opens the sign-in page).
package cn.selvidex.h5.cross2sdk.interfacesImpl;

import android.content.Context;

import cn.selvidex.h5.cross2sdk.Const;
import cn.selvidex.h5.cross2sdk.Cross2Config;
import cn.selvidex.h5.cross2sdk.entity.UserInfo;
import cn.selvidex.h5.cross2sdk.interfaces.UserInfoService;
import cn.selvidex.h5.cross2sdk.utils.StoreUtil;

public class UserInfoServiceImpl implements UserInfoService {

    @Override
    public void sendUserInfo2Cross2(Context context, UserInfo userInfo) {
        StoreUtil.saveObject(context, Const.MAIN, userInfo);
        Cross2Config.is3rdAccountLogin = true;
    }
}
