/*
 * Reads an effect description written as JSON, from an absolute file path or from the app's
 * assets, and turns it into a tree of EngineInfoClass nodes. parseEffectInfo is the public entry
 * and hands off to parseEftInfo, which loads the text, builds a JSONObject and calls
 * parseEffectObject. That method fills one node and recurses for each entry of "effect_array".
 * Material and background-music names are joined onto workDir. The result of the latest run that
 * got past file loading is kept in mInfo, and getEffectInfo returns it.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnoEffectEngineInfo {

    /**
     * One parsed effect node. Array, Rect and list fields stay null when their key is absent or
     * empty, and mEffectArray holds nested nodes parsed the same way.
     */
    public class EngineInfoClass {
        public int mPicCount = 0;
        public ClipTimePoint[] mClipTimePoints = null;
        public long[] mEffectTimePoints = null;
        public String[] mMaterialPaths = null;
        public int[] mMaterialTypes = null;
        public boolean mFaceDetect;
        public int mFilterType;
        public String mBgm = null;
        public int mLocateMethod = 0;
        public int[] mReferencesIndexes = null;
        public int[] mCenterIndexes = null;
        public Rect mMaterialRect = null;
        public List<EngineInfoClass> mEffectArray = null;
    }

    /**
     * As filled by parseEffectObject, mStartTime is always 0 and mEndTime holds the span's length,
     * so each entry measures its own duration rather than a position on a shared timeline.
     */
    public class ClipTimePoint {
        public int mStartTime;
        public int mEndTime;
    }

    public class Rect {
        public int mLeft;
        public int mTop;
        public int mRight;
        public int mBottom;
    }

    /**
     * Set only by parseEftInfo, and stays null until a run reaches its assignment.
     */
    private EngineInfoClass mInfo;

    /**
     * Builds one node using opt* getters, so a missing key gives 0, false or an empty value rather
     * than an exception; a null effectObject yields null.
     */
    private EngineInfoClass parseEffectObject(JSONObject effectObject, String workDir) {
        EngineInfoClass info = null;
        if (effectObject != null) {
            info = new EngineInfoClass();
            JSONArray timePointsObjects = effectObject.optJSONArray("time_stamps");
            JSONArray array;
            // At least two stamps are needed to form a span. Example: [0, 1000, 2500] gives
            // mEffectTimePoints {0, 1000, 2500} and two clips with mEndTime 1000 and 1500. With
            // zero or one stamp, both arrays stay null.
            if (timePointsObjects != null && timePointsObjects.length() > 1) {
                info.mClipTimePoints = new ClipTimePoint[timePointsObjects.length() - 1];
                info.mEffectTimePoints = new long[timePointsObjects.length()];
                for (int i = 0; i < timePointsObjects.length() - 1; ++i) {
                    info.mEffectTimePoints[i] = timePointsObjects.optInt(i);
                    info.mClipTimePoints[i] = new ClipTimePoint();
                    info.mClipTimePoints[i].mStartTime = 0;
                    info.mClipTimePoints[i].mEndTime = timePointsObjects.optInt(i + 1) - timePointsObjects.optInt(i);
                }
                // The loop stops one short of the end, so the final stamp is copied here to
                // complete mEffectTimePoints.
                if (timePointsObjects.length() > 1) {
                    info.mEffectTimePoints[timePointsObjects.length() - 1] = timePointsObjects.optInt(timePointsObjects.length() - 1);
                }
            } else {
                info.mClipTimePoints = null;
                info.mEffectTimePoints = null;
            }

            array = effectObject.optJSONArray("material_path");
            if (array != null && array.length() > 0) {
                info.mMaterialPaths = new String[array.length()];
                for (int i = 0; i < array.length(); ++i) {
                    // Each name is joined onto workDir, so the stored path is the directory
                    // followed by the name.
                    File file = new File(workDir, array.optString(i));
                    info.mMaterialPaths[i] = file.getPath();
                }
            }

            array = effectObject.optJSONArray("material_type");
            if (array != null && array.length() > 0) {
                info.mMaterialTypes = new int[array.length()];
                for (int i = 0; i < array.length(); ++i) {
                    info.mMaterialTypes[i] = array.optInt(i);
                }
            }

            info.mFaceDetect = effectObject.optBoolean("face_detect");
            info.mPicCount = effectObject.optInt("image_count");
            info.mFilterType = effectObject.optInt("filter_type");

            // optString gives an empty string for a missing key, so mBgm then stays null.
            String str = effectObject.optString("bgm");
            if (str != null && str.length() > 0) {
                File file = new File(workDir, str);
                info.mBgm = file.getPath();
            }
            info.mLocateMethod = effectObject.optInt("locate_method");

            array = effectObject.optJSONArray("references_indexes");
            if (array != null && array.length() > 0) {
                info.mReferencesIndexes = new int[array.length()];
                for (int i = 0; i < array.length(); ++i) {
                    info.mReferencesIndexes[i] = array.optInt(i);
                }
            }

            array = effectObject.optJSONArray("center_indexes");
            if (array != null && array.length() > 0) {
                info.mCenterIndexes = new int[array.length()];
                for (int i = 0; i < array.length(); ++i) {
                    info.mCenterIndexes[i] = array.optInt(i);
                }
            } else {
                info.mCenterIndexes = null;
            }

            JSONObject obj = effectObject.optJSONObject("material_rect");
            if (obj != null) {
                info.mMaterialRect = new Rect();
                info.mMaterialRect.mLeft = obj.optInt("left");
                info.mMaterialRect.mTop = obj.optInt("top");
                info.mMaterialRect.mRight = obj.optInt("right");
                info.mMaterialRect.mBottom = obj.optInt("bottom");
            }

            array = effectObject.optJSONArray("effect_array");
            if (array != null && array.length() > 0) {
                info.mEffectArray = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    // Nested effects reuse this method with the same workDir. An entry that is not
                    // an object comes back as null and is still added, which keeps list positions
                    // aligned with the JSON array.
                    obj = array.optJSONObject(i);
                    info.mEffectArray.add(parseEffectObject(obj, workDir));
                }
            }
        }
        return info;
    }

    /**
     * Loads the JSON text and parses it. Returns null if context or filePath is null, the file is
     * missing, reading fails, or the JSON does not parse.
     */
    private EngineInfoClass parseEftInfo(Context context, String filePath, String workDir) {
        EngineInfoClass info = null;
        if (context != null && filePath != null) {
            String str = null;
            // A leading slash means a file-system path; any other name is opened from the app's
            // assets.
            if (filePath.startsWith("/")) {
                File file = new File(filePath);
                if (!file.exists()) {
                    // This and the other early returns below leave mInfo unchanged, whereas a JSON
                    // failure further down still reaches the assignment and sets mInfo to null.
                    return null;
                }

                BufferedReader br;
                try {
                    br = new BufferedReader(new FileReader(file));
                    StringBuilder sb = new StringBuilder();
                    String line = br.readLine();
                    // Lines are appended without their line breaks, giving one string for the JSON
                    // parser.
                    while (line != null) {
                        sb.append(line);
                        line = br.readLine();
                    }
                    str = sb.toString();
                    br.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                try {
                    InputStream is = context.getAssets().open(filePath);
                    // The whole asset is read into a single buffer sized by available() and
                    // decoded as UTF-8.
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    str = new String(buffer, Charset.forName("UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            if (str != null) {
                try {
                    JSONObject object = new JSONObject(str);
                    info = parseEffectObject(object, workDir);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // Assigned even when parsing failed, so a bad JSON file replaces any earlier result
            // with null.
            mInfo = info;
        }

        return info;
    }

    /**
     * A null filePath returns null at once without touching mInfo; otherwise the work goes to
     * parseEftInfo.
     */
    public EngineInfoClass parseEffectInfo(Context context, String filePath, String workDir) {
        if (filePath == null) return null;
        return parseEftInfo(context, filePath, workDir);
    }

    public EngineInfoClass getEffectInfo() {
        return mInfo;
    }
}
