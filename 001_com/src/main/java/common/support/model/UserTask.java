package common.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A coin task as the server describes it. It travels between screens as a Parcelable and, through
 * Bundle.putSerializable("key_h5_object", ...), as a Serializable; whole lists of it are handed
 * back to H5 pages as JSON, so it keeps every field of the server's task object.
 * Field order in the Parcel constructor and in writeToParcel must stay identical, including when
 * fields are added.
 */
public class UserTask implements Parcelable, Serializable {
    public int id;
    public int type;
    public int mode;
    public String icon;
    public String image;
    public String name;
    public String description;
    public String smallImage;
    public int channel;
    public int countLimit;
    public int dailyCountLimit;
    public String url;
    public String buttonName;
    public int rank;
    public long expirationTime;
    public String code;
    public String remark;
    public List<TaskEvent> events;
    public int isFullScreen;
    public int category;
    public long attendCount;
    public String extShow;
    public int finshNum;
    public String greyLogo;
    public int coin;
    /**
     * The user's state of the task: 1 to do, 2 coins to claim.
     */
    public int status;
    /**
     * Package name of the app a download task installs.
     */
    public String packageName;
    /**
     * Source of a promoted app ("1": downloaded by the app, "2": TongWan).
     */
    public String apkSource;
    /**
     * Where the task was opened from; reported with the task's page events.
     */
    public String form;
    /**
     * 1: the task's web page shows a back button.
     */
    public int isBackButton;

    /**
     * Each read takes the next value in the Parcel, so one mismatch with writeToParcel shifts
     * every field after it.
     */
    protected UserTask(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        mode = in.readInt();
        icon = in.readString();
        image = in.readString();
        name = in.readString();
        description = in.readString();
        smallImage = in.readString();
        channel = in.readInt();
        countLimit = in.readInt();
        dailyCountLimit = in.readInt();
        url = in.readString();
        buttonName = in.readString();
        rank = in.readInt();
        // expirationTime and attendCount are longs on both sides; reading either as an int would
        // misalign everything after it.
        expirationTime = in.readLong();
        code = in.readString();
        remark = in.readString();
        // A null events list is written as length -1 and comes back as null, not as an empty list.
        events = in.createTypedArrayList(TaskEvent.CREATOR);
        isFullScreen = in.readInt();
        category = in.readInt();
        attendCount = in.readLong();
        extShow = in.readString();
        finshNum = in.readInt();
        greyLogo = in.readString();
        coin = in.readInt();
        status = in.readInt();
        packageName = in.readString();
        apkSource = in.readString();
        form = in.readString();
        isBackButton = in.readInt();
    }

    /**
     * Leaves every field at its default: zero for numbers, null for strings and events.
     */
    public UserTask() {
    }

    public static final Creator<UserTask> CREATOR = new Creator<UserTask>() {
        @Override
        public UserTask createFromParcel(Parcel in) {
            return new UserTask(in);
        }

        @Override
        public UserTask[] newArray(int size) {
            return new UserTask[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(mode);
        dest.writeString(icon);
        dest.writeString(image);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(smallImage);
        dest.writeInt(channel);
        dest.writeInt(countLimit);
        dest.writeInt(dailyCountLimit);
        dest.writeString(url);
        dest.writeString(buttonName);
        dest.writeInt(rank);
        dest.writeLong(expirationTime);
        dest.writeString(code);
        dest.writeString(remark);
        dest.writeTypedList(events);
        dest.writeInt(isFullScreen);
        dest.writeInt(category);
        dest.writeLong(attendCount);
        dest.writeString(extShow);
        dest.writeInt(finshNum);
        dest.writeString(greyLogo);
        dest.writeInt(coin);
        dest.writeInt(status);
        dest.writeString(packageName);
        dest.writeString(apkSource);
        dest.writeString(form);
        dest.writeInt(isBackButton);
    }
}
