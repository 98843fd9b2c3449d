// Stand-in for the Cross2 H5 game SDK (cn.selvidex.h5.cross2sdk), the parts not in the tree: the user of the app platform
// that is signed in to the game portal (kept on the device between visits).
package cn.selvidex.h5.cross2sdk.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String openid;
    private String nickname;
    private String phone;
    private String sex;
    private String idcard;
    private boolean realName;

    public UserInfo(String openid, String nickname, String phone, String sex, String idcard, boolean realName) {
        this.openid = openid;
        this.nickname = nickname;
        this.phone = phone;
        this.sex = sex;
        this.idcard = idcard;
        this.realName = realName;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getIdcard() {
        return idcard;
    }

    public boolean isRealName() {
        return realName;
    }

    @Override
    public String toString() {
        return "UserInfo{openid=" + openid + ", nickname=" + nickname + "}";
    }
}
