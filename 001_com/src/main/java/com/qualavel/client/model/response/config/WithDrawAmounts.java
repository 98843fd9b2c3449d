package com.qualavel.client.model.response.config;

import java.io.Serializable;

/**
 * amount is kept as a String, so any numeric use needs parsing first.
 */
public class WithDrawAmounts implements Serializable {
    public String id;
    public int type;
    public String amount;
}
