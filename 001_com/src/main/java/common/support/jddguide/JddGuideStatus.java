/*
 * Holds one day's guide state: the timestamp of the day the counts belong to and a map from task
 * key to count, which also carries the dialog's show marker. JddGuideHelper stores it as JSON
 * through Gson. The Parcel form writes and reads the timestamp first, then the map, and both sides
 * must keep that order.
 */
package common.support.jddguide;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Jdd 引导状态
 */
public class JddGuideStatus implements Parcelable {


    long                   timestamp = 0;
    Map<String, Integer> taskItems = new HashMap<>();

    public JddGuideStatus() {

    }

    protected JddGuideStatus(Parcel in) {
        timestamp = in.readLong();
        taskItems = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<JddGuideStatus> CREATOR = new Creator<JddGuideStatus>() {
        @Override
        public JddGuideStatus createFromParcel(Parcel in) {
            return new JddGuideStatus(in);
        }

        @Override
        public JddGuideStatus[] newArray(int size) {
            return new JddGuideStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeMap(taskItems);
    }
}
