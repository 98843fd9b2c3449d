/*
 * Event carrying only the package name of the app to open, in a public mutable field.
 */
package common.support.model.event;

/**
 * Posted (sticky) to have TransparentActivity open an installed app by its package name.
 */
public class OpenAppEvent {

    public String packageName;

    public OpenAppEvent(String packageName) {
        this.packageName = packageName;
    }
}
