package com.qualavel.client.model.response.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualavel.client.model.response.task.UserTask;

import java.util.List;

public class SignUp implements Parcelable {
    public List<SignUpInfo> signUps;
    public int finishNum;
    public int maxNum;
    public int totalCoin;
    public UserTask signUpTask;
    public String background;

    public static final Parcelable.Creator<SignUp> CREATOR = new Parcelable.Creator<SignUp>() {
        public SignUp createFromParcel(Parcel in) {
            return new SignUp(in);
        }

        public SignUp[] newArray(int size) {
            return new SignUp[size];
        }
    };


    public SignUp() {
    }

    /**
     * Reads must mirror writeToParcel exactly: list, three ints, task, then background; any
     * mismatch shifts every later field.
     */
    protected SignUp(Parcel in) {
        signUps = in.createTypedArrayList(SignUpInfo.CREATOR);
        finishNum = in.readInt();
        maxNum = in.readInt();
        totalCoin = in.readInt();
        // The UserTask class loader is passed so the nested parcelable can be found when
        // unparceling.
        signUpTask = in.readParcelable(UserTask.class.getClassLoader());
        background = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // writeTypedList accepts null; the read side then gets null back rather than an empty
        // list.
        dest.writeTypedList(signUps);
        dest.writeInt(finishNum);
        dest.writeInt(maxNum);
        dest.writeInt(totalCoin);
        dest.writeParcelable(signUpTask, 0);
        dest.writeString(background);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
