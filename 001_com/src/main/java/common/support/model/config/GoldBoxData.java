/*
 * Result of opening or doubling a gold box. coin and ticket have setters, while balance, boxNum
 * and boxCnt have only getters and come from deserialisation. coin is text and needs parsing
 * before any sum. For example, boxNum 2 and boxCnt 5 leave three boxes today.
 */
package common.support.model.config;

import java.io.Serializable;

/**
 * A gold box opened from the keyboard (GET /coin/box/add, /coin/box/double): the coins it paid
 * (a number as string), the ticket that doubles it, the new balance and today's boxes (boxNum of
 * boxCnt).
 */
public class GoldBoxData implements Serializable {
    private String coin;
    private String ticket;
    private long balance;
    private int boxNum;
    private int boxCnt;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public long getBalance() {
        return balance;
    }

    public int getBoxNum() {
        return boxNum;
    }

    public int getBoxCnt() {
        return boxCnt;
    }
}
