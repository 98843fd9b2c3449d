/*
 * Subclasses the support-library FileProvider without changes, so it can be declared as a provider
 * class of its own.
 */
package com.dralarix.adxsdk.content;

import android.support.v4.content.FileProvider;

public class AdxFileProvider extends FileProvider{
}
