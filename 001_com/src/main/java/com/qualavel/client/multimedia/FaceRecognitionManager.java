/*
 * Prepares and drives face landmark detection. The constructor copies the bundled face resources
 * from the app assets into the external files directory, then gives the landmark engine the model
 * and license paths inside that copy. The copy must run before initLicense because both paths
 * point into the copied tree. start and stop toggle the engine's sensor, and release frees the
 * engine.
 */
package com.qualavel.client.multimedia;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sdk.android.innshortvideo.innimageprocess.input.LandMark;

public class FaceRecognitionManager {

    private static final String LICENSE_NAME = "qualavel_20200114_20211013_com.qualavel.client_qualavel_v3.7.0.licbag";
    private static final String RESOURCE = "expression/face_resource";
    private static final String FACE = "ModelResource.bundle/ttfacemodel/tt_face_v6.0.model";

    private Context context;
    private LandMark landMark;
    /**
     * True between an enableSensor call and its matching disableSensor call, so repeated start or
     * stop calls do nothing.
     */
    private boolean sensorEnabled;

    public FaceRecognitionManager(Context context){
        this.context = context;
        landMark = LandMark.getInstance();
        landMark.setContext(context);
        initResource();
        landMark.initLicense(getFaceModelPath(context),getLicensePath(context));
    }

    public void start(){
        if (!sensorEnabled){
            landMark.enableSensor();
            sensorEnabled = true;
        }
    }

    public void stop(){
        if (sensorEnabled){
            landMark.disableSensor();
            sensorEnabled = false;
        }
    }

    /**
     * 销毁人脸识别
     */
    public void release(){
        landMark.release();
    }

    /**
     * 初始化资源
     */
    private void initResource(){
        try {
            // The asset folder face_resource is copied to <external
            // files>/qukeyboard/expression/face_resource, the same root that getResourcePath
            // builds, so the model and license paths resolve inside this copy.
            copyAssets("face_resource",context.getExternalFilesDir("qukeyboard").getAbsolutePath()
                    + "/" + RESOURCE);
        } catch (IOException e){
            // A failed copy is only logged. Construction goes on, and initLicense is still called
            // with the same paths.
            e.printStackTrace();
        }
    }

    /**
     * 拷贝assets文件
     * @param assetPath
     * @param targetPath
     * @throws IOException
     */
    private void copyAssets(String assetPath, String targetPath) throws IOException {
        if (TextUtils.isEmpty(assetPath) || TextUtils.isEmpty(targetPath)){
            return;
        }
        // AssetManager.list gives the entry names for a folder and an empty array for a plain
        // file, which is how this recursion tells folders from files.
        String[] fileNames = context.getAssets().list(assetPath);
        if (fileNames != null && fileNames.length > 0){
            File file = new File(targetPath);
            if (!file.exists()){
                // If the target folder cannot be created, that whole subtree is skipped without an
                // error.
                if (!file.mkdirs()){
                    return;
                }
            }

            for (String fileName : fileNames){
                copyAssets(assetPath+File.separator+fileName,targetPath+File.separator+fileName);
            }
        }else {
            copy(assetPath,targetPath);
        }
    }

    /**
     * 拷贝文件
     * @param assetPath
     * @param targetPath
     */
    private void copy(String assetPath, String targetPath) {
        if (TextUtils.isEmpty(assetPath) || TextUtils.isEmpty(targetPath)){
            return;
        }
        File file = new File(targetPath);
        file.getParentFile().mkdirs();
        try {
            BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(assetPath));
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[2048];
            int offset = 0;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((offset = bis.read(buffer)) >= 0){
                bos.write(buffer,0,offset);
            }
            bos.close();
            bis.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private String getResourcePath(Context context) {
        return context.getExternalFilesDir("qukeyboard").getAbsolutePath() + File.separator + RESOURCE;
    }

    private String getLicensePath(Context context) {
        // For a resource root R, the license path is R/LicenseBag.bundle/ followed by
        // LICENSE_NAME.
        File dir = new File(getResourcePath(context), "LicenseBag.bundle");
        return new File(dir, LICENSE_NAME).getAbsolutePath();
    }

    private String getFaceModelPath(Context context){
        return new File(getResourcePath(context),FACE).getAbsolutePath();
    }

}
