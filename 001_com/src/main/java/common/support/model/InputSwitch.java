/*
 * Parcelable settings row, so rows can be passed in Intents or saved state. The parcel order is
 * type, title, saveKey, then the four flags as one boolean array, and the Parcel constructor must
 * read them in exactly that order. Adding a field means changing writeToParcel and the constructor
 * together.
 */
package common.support.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a settings list (SettingInputAdapter): type 1 title, 2 menu row, 3 toggle, 4 tip.
 * saveKey names the preference a toggle row is stored under.
 */
public class InputSwitch implements Parcelable {
    /**
     * Decides which row layout applies; the flags only matter for the kinds that use them.
     */
    private int type;
    private String title;
    /**
     * Only meaningful for toggle rows; it may be null for the other kinds.
     */
    private String saveKey;
    private boolean switchStatus;
    private boolean needSwitchStatus;
    private boolean needSubTitle;
    private boolean showRedPoint;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSaveKey() {
        return saveKey;
    }

    public void setSaveKey(String saveKey) {
        this.saveKey = saveKey;
    }

    public boolean isSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }

    public boolean isNeedSwitchStatus() {
        return needSwitchStatus;
    }

    public void setNeedSwitchStatus(boolean needSwitchStatus) {
        this.needSwitchStatus = needSwitchStatus;
    }

    public boolean isNeedSubTitle() {
        return needSubTitle;
    }

    public void setNeedSubTitle(boolean needSubTitle) {
        this.needSubTitle = needSubTitle;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public InputSwitch() {
    }

    /**
     * Reads in the same order writeToParcel writes, because a parcel has no field names.
     */
    protected InputSwitch(Parcel in) {
        type = in.readInt();
        title = in.readString();
        saveKey = in.readString();
        // The array length must match the four flags written, and readBooleanArray fails if it
        // does not. Index order is switchStatus, needSwitchStatus, needSubTitle, showRedPoint.
        boolean[] flags = new boolean[4];
        in.readBooleanArray(flags);
        switchStatus = flags[0];
        needSwitchStatus = flags[1];
        needSubTitle = flags[2];
        showRedPoint = flags[3];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(saveKey);
        // One array instead of four writes; it must keep the same index order as the read side.
        dest.writeBooleanArray(new boolean[]{switchStatus, needSwitchStatus, needSubTitle, showRedPoint});
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable; a Parcel uses it to rebuild rows and arrays of rows.
     */
    public static final Creator<InputSwitch> CREATOR = new Creator<InputSwitch>() {
        @Override
        public InputSwitch createFromParcel(Parcel in) {
            return new InputSwitch(in);
        }

        @Override
        public InputSwitch[] newArray(int size) {
            return new InputSwitch[size];
        }
    };
}
