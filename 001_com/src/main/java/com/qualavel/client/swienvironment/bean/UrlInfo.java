/*
 * Value holder for one address and its flag; equality and hash use only the address, so the flag
 * plays no part in them.
 */
package com.qualavel.client.swienvironment.bean;

/**
 * One server address of the environment switcher. urlFlag: 0 production, 1 test, 2 closed test,
 * other values another environment. Two entries are equal when their addresses are.
 */
public class UrlInfo {
    private String baseUrl;
    /**
     * One of the flag values described above; this class does not check the range.
     */
    private int urlFlag;

    public UrlInfo(String baseUrl, int urlFlag) {
        this.baseUrl = baseUrl;
        this.urlFlag = urlFlag;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getUrlFlag() {
        return urlFlag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UrlInfo && baseUrl != null && baseUrl.equals(((UrlInfo) o).baseUrl);
    }

    @Override
    public int hashCode() {
        // Matches equals: both look only at baseUrl.
        return baseUrl == null ? 0 : baseUrl.hashCode();
    }
}
