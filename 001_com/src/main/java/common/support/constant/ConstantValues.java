package common.support.constant;

/**
 * Values found at run time and shared across the app.
 */
public class ConstantValues {

    /**
     * The device's OAID once the MSA SDK has delivered it (MiitHelper); "" until then.
     */
    public static String OAID = "";
}
