/*
 * Integer codes that select which beauty renderer the camera constructors build.
 */
package com.android.innoshortvideo.core.InnoAVVender;

/**
 * 美颜渲染厂商类型
 */
public class AVVenderRenderType {
    public final static int FUVenderType = 0;
    public final static int INNOVenderType = 1;
}
