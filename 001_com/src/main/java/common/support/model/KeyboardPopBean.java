package common.support.model;

/**
 * One keyboard bubble setting of a KeyboardPopConfig. The screens of this build only pass these
 * around as a list, so no field of it is read here yet.
 */
public class KeyboardPopBean {
}
