package common.support.model.recommendtask;

import java.io.Serializable;

/**
 * One recommended money-making task of the typing page (TypingPageResponse.Data.recommendList).
 * The screens of this build only carry the list; its fields are added with the task grid that
 * shows them.
 */
public class RecommendTask implements Serializable {
}
