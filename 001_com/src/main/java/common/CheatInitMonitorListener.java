package common;

/**
 * Told when the anti-cheat SDK has finished starting (it has handed out this device's open id), so
 * that work needing the open id can go on.
 */
public interface CheatInitMonitorListener {
    void onCheatInitFinished();
}
