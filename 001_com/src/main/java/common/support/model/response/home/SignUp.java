package common.support.model.response.home;

import java.io.Serializable;
import java.util.List;

import common.support.model.UserTask;

/**
 * Sign-up (check-in) part of HomeData: the days, progress, total coins and the sign-up task.
 */
public class SignUp implements Serializable {
    public List<SignUpInfo> signUps;
    public int finishNum;
    public int maxNum;
    public int totalCoin;
    public UserTask signUpTask;
    public String background;
    /** 1: today's sign-in coins were doubled already. */
    public int doubleStatus;
    /** The coins that doubling today's sign-in adds. */
    public int doubleCoin;
}
