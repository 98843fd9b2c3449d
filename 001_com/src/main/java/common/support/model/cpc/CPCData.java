/*
 * Serializable holder of the list of withdrawal options; null when the answer has none.
 */
package common.support.model.cpc;

import common.support.model.config.WithDrawAmounts;

import java.io.Serializable;
import java.util.List;

/**
 * Withdrawal basic info (/etypeuser/getBasicInfo): the withdrawal options offered to the user.
 */
public class CPCData implements Serializable {
    public List<WithDrawAmounts> withDrawAmounts;
}
