package com.android.innoshortvideo.core.InnoAVUtils;

/**
 * A filter entry of an edit description (InnoAVEditInfo).
 */
public class InnoAVFilterInfo {
}
