/*
 * Holder that is filled and then turned into JSON for a web page. It only carries values and
 * computes nothing.
 */
package common.support.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * Coin settings handed to a task web page as JSON (getConfigCallback): the coin to money rate and
 * the reward levels of the task.
 */
public class CoinConfig {
    /**
     * BigDecimal keeps a rate such as 0.0001 exact, which a double cannot.
     */
    private BigDecimal rate;
    private List<CoinLevel> levels;

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public List<CoinLevel> getLevels() {
        return levels;
    }

    public void setLevels(List<CoinLevel> levels) {
        this.levels = levels;
    }
}
