// Stand-in for the Cross2 H5 game SDK (cn.selvidex.h5.cross2sdk), the parts not in the tree: hands the platform's signed-in
// user to the portal.
package cn.selvidex.h5.cross2sdk.interfaces;

import android.content.Context;

import cn.selvidex.h5.cross2sdk.entity.UserInfo;

public interface UserInfoService {
    void sendUserInfo2Cross2(Context context, UserInfo userInfo);
}
