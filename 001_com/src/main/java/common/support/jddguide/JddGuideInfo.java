/*
 * Field names match the JSON keys, so they must not be renamed.
 */
package common.support.jddguide;

/**
 * Where the guide to the companion app points: its H5 page, and its download link and version.
 * Read from JSON by field name.
 */
public class JddGuideInfo {
    public String qjp_guide_jdd_h5;
    public String qjp_guide_jdd_download;
    public String qjp_guide_jdd_version;
}
