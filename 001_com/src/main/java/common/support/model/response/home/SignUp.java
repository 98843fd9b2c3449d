package common.support.model.response.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import common.support.model.UserTask;

/**
 * Sign-up (check-in) part of HomeData: the days, progress, total coins and the sign-up task.
 */
public class SignUp implements Parcelable, Serializable {
    public List<SignUpInfo> signUps;
    public int finishNum;
    public int maxNum;
    public int totalCoin;
    public UserTask signUpTask;
    public String background;
    /** 1: today's sign-in coins were doubled already. */
    public int doubleStatus;
    /** The coins that doubling today's sign-in adds. */
    public int doubleCoin;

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
     * Reads must mirror writeToParcel exactly: list, three ints, task, background, then the two double ints; any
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
        doubleStatus = in.readInt();
        doubleCoin = in.readInt();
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
        dest.writeInt(doubleStatus);
        dest.writeInt(doubleCoin);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
