package com.qualavel.adlib.adcore.cpc;

/**
 * A CPC reward video handed to a screen to show (AdVideoPresenter.showCpcVideo).
 */
public class CpcVideoAdapter {
}
