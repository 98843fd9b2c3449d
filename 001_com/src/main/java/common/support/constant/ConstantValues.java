/*
 * Static holder with no logic: OAID is a mutable field written at run time, and the other three
 * are fixed key strings shared by sender and receiver.
 */
package common.support.constant;

/**
 * Values found at run time and shared across the app.
 */
public class ConstantValues {

    /**
     * The device's OAID once the MSA SDK has delivered it (MiitHelper); "" until then.
     */
    public static String OAID = "";

    /**
     * Intent / argument keys of the expression search: the word searched, the picture whose tag
     * was tapped, the search text handed to the result page.
     */
    public static final String TAG = "tag";
    public static final String OPTION_ID = "option_id";
    public static final String KEY_STRING = "key_string";
}
