/*
 * Read-only record of one withdrawal. It has only getters, so deserialisation sets its fields.
 * amount stays text, while coin and both times are longs. A finishTime the answer omits reads as
 * 0.
 */
package common.support.model.cash;

import java.io.Serializable;

/**
 * One withdrawal record (/withdraw/list): type 1 Alipay, 2 WeChat, 3 QQ; status -1 failed, 1 in
 * progress, 2 paid; times in milliseconds; coin as booked (negative when spent).
 */
public class CashHistory implements Serializable {
    private int type;
    private int status;
    private String amount;
    private long coin;
    /**
     * Millisecond times are far beyond the int range, hence a long.
     */
    private long createTime;
    private long finishTime;
    private String description;
    private String alipayUserName;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public long getCoin() {
        return coin;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public String getDescription() {
        return description;
    }

    public String getAlipayUserName() {
        return alipayUserName;
    }
}
