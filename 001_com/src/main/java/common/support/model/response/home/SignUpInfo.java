package common.support.model.response.home;

import java.io.Serializable;

/**
 * One day of the sign-up calendar.
 */
public class SignUpInfo implements Serializable {
    public int id;
    public int days;
    public int coin;
    public boolean hasSignUp;
    public boolean today;
    public int extCoin;
}
