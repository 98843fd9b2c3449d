/*
 * Serializable record naming one app-task source; name is its only field.
 */
package common.support.model.cpc;

import java.io.Serializable;

/**
 * One app-task source a withdrawal option asks for: name "qjp" (apps of the option's apkList),
 * "cpa" or "tongwan".
 */
public class ApkOrderConfig implements Serializable {
    public String name;
}
