package com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity;

/**
 * Beauty settings handed to the FaceUnity renderer when a vendor camera is built.
 */
public class FaceUBeautyParams {
}
