/*
 * Parcelable holder of one activation step's report URLs. writeToParcel and the Parcel constructor
 * must stay in step, since the list written is the list read, and Android rebuilds instances
 * through CREATOR.
 */
package common.support.model.cpc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An activation step of a promoted app, with the URLs reported when it is shown.
 */
public class CPCAct implements Parcelable {
    private List<String> impUrl;

    public List<String> getImpUrl() {
        return impUrl;
    }

    /**
     * createStringArrayList returns null when a null list was written, so impUrl can come back
     * null.
     */
    protected CPCAct(Parcel in) {
        impUrl = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(impUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CPCAct> CREATOR = new Creator<CPCAct>() {
        @Override
        public CPCAct createFromParcel(Parcel in) {
            return new CPCAct(in);
        }

        @Override
        public CPCAct[] newArray(int size) {
            return new CPCAct[size];
        }
    };
}
