package common.support.model;

/**
 * Sign-up double-reward data a web page hands over with invokeSignDoubleData. The make-money page
 * only keeps it, so no field of it is read here yet.
 */
public class SignDouble {
}
