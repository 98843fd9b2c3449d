/*
 * Serializable holder of the ad (type, position, scene) used to double a sign-in reward, plus the
 * flag for doubling keyboard gold.
 */
package common.support.model;

import java.io.Serializable;

/**
 * Sign-up double-reward data: the ad that doubles today's sign-in coins (a web page hands it over
 * with invokeSignDoubleData; the sign detail page builds it and hands it on to the calendar).
 */
public class SignDouble implements Serializable {
    public String adType;
    public String adPositionId;
    public String adScene;
    /** Whether the doubling also doubles the keyboard gold (TaskInfo.isGoldDouble). */
    public boolean isDouble;

    /**
     * This is the only constructor, so all four values must be given together; the fields stay
     * public, so a holder can still change them later.
     */
    public SignDouble(String adType, String adPositionId, String adScene, boolean isDouble) {
        this.adType = adType;
        this.adPositionId = adPositionId;
        this.adScene = adScene;
        this.isDouble = isDouble;
    }
}
