/*
 * Holds a stored keyboard task record, a timestamp and per-item integer counts, in a form that
 * both Gson and Android parcels can carry. The parcel constructor must read the fields in the
 * order writeToParcel writes them: the long first, then the map.
 */
package com.qualavel.client.pinyin.gold;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 键盘任务记录
 */
public class KeyBoardTaskStatus implements Parcelable {

    /**
     * An empty status from the no-argument constructor has timestamp 0 and no items.
     */
    long timestamp = 0;

    Map<String, Integer> taskItems = new HashMap<>();


    public KeyBoardTaskStatus(){

    }

    protected KeyBoardTaskStatus(Parcel in) {
        timestamp = in.readLong();
        taskItems = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<KeyBoardTaskStatus> CREATOR = new Creator<KeyBoardTaskStatus>() {
        @Override
        public KeyBoardTaskStatus createFromParcel(Parcel in) {
            return new KeyBoardTaskStatus(in);
        }

        @Override
        public KeyBoardTaskStatus[] newArray(int size) {
            return new KeyBoardTaskStatus[size];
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
