/*
 * Plain Serializable holder of a card's id, name, type, count and icon URL.
 */
package common.support.model;

import java.io.Serializable;

/**
 * One speed card of the user (/card/queryCardList): a card that doubles typing coins for a number
 * of keys.
 */
public class CardData implements Serializable {
    public int id;
    public String cardName;
    public int cardType;
    public int num;
    public String icon;
}
