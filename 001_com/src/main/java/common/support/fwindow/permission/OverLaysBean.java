/*
 * Plain holder mapped to and from JSON by field name, so renaming a field loses the values already
 * stored.
 */
package common.support.fwindow.permission;

/**
 * The stored overlay-permission state (FloatOVerLaysPermission), kept as JSON: whether the
 * permission was granted at the last check, when that was, and the prompt's texts.
 */
public class OverLaysBean {
    public boolean isHavePermission;
    public long time;
    public String title;
    public String subTitle;
}
