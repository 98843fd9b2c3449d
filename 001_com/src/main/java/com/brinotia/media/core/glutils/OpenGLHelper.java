/*
 * Compiles GLSL source into a linked GLES 2.0 program and picks an EGL config for an RGBA8888
 * surface. createProgram compiles each stage through createShader and stops with -1 at the first
 * failure. It then links the program and flags both shader objects for deletion. getConfig fills
 * optional attribute pairs into a fixed-size array and asks EGL for a single matching config.
 */
package com.brinotia.media.core.glutils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

public class OpenGLHelper {
    /**
     * Attribute key added to the config request when a recordable surface is wanted.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private static int createShader(String source,int shaderType) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int result[] = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, result, 0);

        // A status of 0 means the compile failed; the info log goes to the log and -1 tells
        // createProgram to stop.
        if (result[0] == 0) {
            String error = GLES20.glGetShaderInfoLog(shader);
            Log.e("alita", error);
            return -1;
        }
        return shader;
    }

    public static  int createProgram(String vertexShader, String fragmentShader) {
        if (vertexShader == null || fragmentShader == null) return -1;
        int vertexShaderId = createShader(vertexShader, GLES20.GL_VERTEX_SHADER);
        if (vertexShaderId == -1) return -1;

        int fragmentShaderId = createShader(fragmentShader, GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShaderId == -1) return -1;

        int programId  = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShaderId);
        GLES20.glAttachShader(programId, fragmentShaderId);
        GLES20.glLinkProgram(programId);
        // Deleting after attaching only flags the shaders; GL frees them once the program that
        // holds them is deleted.
        GLES20.glDeleteShader(vertexShaderId);
        GLES20.glDeleteShader(fragmentShaderId);
        return programId;
    }

    /**
     * Finds a suitable RGBA8888 EGLConfig.
     *
     * @param withDepthBuffer whether to request a 16-bit depth buffer
     * @param recordable whether the config must be recordable (API 18+)
     * @param eglDisplay the display to choose the config for
     */
    public static EGLConfig getConfig(boolean withDepthBuffer,boolean recordable,EGLDisplay eglDisplay) {
        int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
        int[] attribList = {
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                // optional depth and recordable attributes, then terminator
                EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE,
        };
        // Index of the first free slot after the five fixed pairs. With both depth and recordable
        // requested it ends at 14, which leaves slots 14 to 16 as EGL_NONE.
        int length = 10;
        if (withDepthBuffer) {
            attribList[length++] = EGL14.EGL_DEPTH_SIZE;
            attribList[length++] = 16;
        }
        if (recordable && (Build.VERSION.SDK_INT >= 18)) {
            attribList[length++] = EGL_RECORDABLE_ANDROID;
            attribList[length++] = 1;
        }
        // Everything from length on is reset to EGL_NONE, so the list ends right after the last
        // pair that was added.
        for (int i = attribList.length - 1; i >= length; i--) {
            attribList[i] = EGL14.EGL_NONE;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is requested; when none matches, the call can still succeed with
        // configs[0] left null.
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            Log.w("test", "unable to find RGBA8888 / " + " EGLConfig");
            return null;
        }
        return configs[0];
    }
}
