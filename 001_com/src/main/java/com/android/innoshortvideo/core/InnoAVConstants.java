/*
 * An empty constants class for the core package, with no members.
 */
package com.android.innoshortvideo.core;

public class InnoAVConstants {
}
