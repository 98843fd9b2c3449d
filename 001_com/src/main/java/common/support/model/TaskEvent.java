/*
 * Carries an event id and two integer amounts. It can pass between components either as a
 * Parcelable or through Java serialization.
 */
package common.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One reward step of a UserTask: the event to report and the coins it pays.
 */
public class TaskEvent implements Parcelable, Serializable {
    public String eventId;
    public int score;
    public int coin;

    public TaskEvent() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: string, int, int. A change
     * to either side would shift every later value.
     */
    protected TaskEvent(Parcel in) {
        eventId = in.readString();
        score = in.readInt();
        coin = in.readInt();
    }

    public static final Creator<TaskEvent> CREATOR = new Creator<TaskEvent>() {
        @Override
        public TaskEvent createFromParcel(Parcel in) {
            return new TaskEvent(in);
        }

        @Override
        public TaskEvent[] newArray(int size) {
            return new TaskEvent[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventId);
        dest.writeInt(score);
        dest.writeInt(coin);
    }
}
