/*
 * Declares an empty class that has no fields or methods.
 */
package com.qualavel.client.adsdk.utils;

public class AdNetUtils {
}
