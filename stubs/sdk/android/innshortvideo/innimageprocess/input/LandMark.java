// Stand-in for the vendor face detector (landmarks for the effect engine), which is not in this build.
package sdk.android.innshortvideo.innimageprocess.input;

import android.content.Context;
import android.graphics.PointF;

import java.util.List;

/**
 * Face landmarks (106 points per face) for the effect engine, found by the licensed face
 * detector of the vendor SDK that the native part of the device build ships. That SDK is not in
 * this build, so no licence is ever accepted here: initLicense refuses, nothing is detected and
 * getFaceInfo gives null, which the callers treat as "no face".
 */
public class LandMark {

    public static class LandMarkInfo {
        private List<List<PointF>> mLandMarks;

        public List<List<PointF>> getLandMarks() {
            return mLandMarks;
        }
    }

    private static LandMark sInstance;

    private Context mContext;
    private boolean mSensorEnabled;

    public static synchronized LandMark getInstance() {
        if (sInstance == null) {
            sInstance = new LandMark();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
    }

    /**
     * @return whether the detector accepted the model and licence; always false without the
     * vendor SDK
     */
    public boolean initLicense(String modelPath, String licensePath) {
        return false;
    }

    public void enableSensor() {
        mSensorEnabled = true;
    }

    public void disableSensor() {
        mSensorEnabled = false;
    }

    /**
     * Feeds one frame to the detector; with no licence accepted there is none to feed.
     */
    public void processTexture(int textureId, long timestampUs) {
    }

    /**
     * @return the faces found in the frame of that timestamp, or null when none were detected
     */
    public LandMarkInfo getFaceInfo(long timestampUs) {
        return null;
    }

    public void recycle(LandMarkInfo info) {
    }

    public void release() {
        mSensorEnabled = false;
        mContext = null;
    }
}
