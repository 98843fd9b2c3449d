/*
 * Declares an empty class with no fields or methods.
 */
package com.qualavel.client.adsdk.addialog.mvp.pop;

public class AdPopWindow {}
