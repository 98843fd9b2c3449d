/*
 * Ties one GL image source, a chain of filters and a preview view into an editing session, and
 * saves or restores that setup as a JSON draft. setDataSource wraps the source in a new
 * InnoFilterPipeline through InnoFilterManager. Every later filter change calls changePipeline, so
 * the preview is bound to the current end of the chain: the last filter, or the bare source when
 * there are none. The preview reports size and render-mode changes through mPreviewCallback, which
 * pushes them into the source according to its type. writeToDraft and readFromDraft share one
 * layout: a "mediaSrc" object holding "srcType", "resources", "filters" and an optional "music"
 * entry.
 */
package com.android.innoshortvideo.core.InnoAVSession;

import android.content.Context;

import com.android.innoshortvideo.core.InnoAVFilter.InnoEngineFilter;
import com.android.innoshortvideo.core.InnoAVFilter.InnoLookupFilter;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoBufferOut;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoCommonSession;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVMediaClipInfo;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVMusicInfo;
import com.android.innoshortvideo.core.InnoAVUtils.InnoDraftInfo;
import com.android.innoshortvideo.core.InnoAVUtils.InnoLog;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.android.innoshortvideo.core.InnoMediaView.IRenderViewCallbackInternal;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClip;
import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.filter.engine.EngineFilter;
import sdk.android.innshortvideo.innimageprocess.glutils.GLImageContext;
import sdk.android.innshortvideo.innimageprocess.input.GLAlbum;
import sdk.android.innshortvideo.innimageprocess.input.GLGifEditor2;
import sdk.android.innshortvideo.innimageprocess.input.GLImageCamera;
import sdk.android.innshortvideo.innimageprocess.input.GLImagePicture;
import sdk.android.innshortvideo.innimageprocess.input.GLMediaEditor;
import sdk.android.innshortvideo.innimageprocess.input.GLMediaFile;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;

public abstract class InnoCommonSession implements IInnoCommonSession {
    public static final String TAG = "InnoCommonSession";

    protected Context mContext = null;
    /**
     * Null until setDataSource; many methods return early or skip work while it is null.
     */
    protected GLTextureOutputRenderer mSource = null;
    protected InnoMediaVideoView mPreview = null;
    /**
     * Recreated on every setDataSource and null before the first call; until then addFilter,
     * removeFilter and removeFilterAll do nothing.
     */
    protected InnoFilterManager mFilterManager = null;
    /**
     * Last size reported by the preview callback; stays 0 until the first report.
     */
    protected int mPreviewWidth = 0;
    protected int mPreviewHeight = 0;
    /**
     * Local copy of the preview's render mode, overwritten by InnoViewRenderModeUpdated.
     */
    protected InnoMediaTypeDef.RenderMode mViewRenderMode = InnoMediaTypeDef.RenderMode.PRESERVE_AR_FIT;

    protected InnoLookupFilter mLutFilter = null; //默认滤镜

    public InnoCommonSession(Context ctx){
        mContext = ctx;
    }

    // session需要关注previewView的变化
    // 在previewView的回调中把预览变化的size适配给session来处理
    protected IRenderViewCallbackInternal.IInnoViewCallBack mPreviewCallback = new IRenderViewCallbackInternal.IInnoViewCallBack(){
        @Override
        public void InnoViewSizeUpdated(int width, int height) {
            // Size changes that arrive before a source is set are dropped, and mPreviewWidth and
            // mPreviewHeight keep their old values.
            if(mSource == null) return;

            // Pictures and editors take the size as an aspect to fit against, while the camera
            // takes it as its render size; other source types only have the size recorded.
            if(mSource instanceof GLImagePicture) {
                ((GLImagePicture)mSource).setSrcRenderAspect(width, height);
            } else if (mSource instanceof GLMediaEditor){
                ((GLMediaEditor) mSource).setSrcRenderAspect(width, height);

            } else if(mSource instanceof GLImageCamera){
                ((GLImageCamera) mSource).setSrcRenderSize(width, height);
            }

            // A picture that has already been processed is run again so its output is redrawn at
            // the new size; a picture not yet processed is left alone.
            if(mSource instanceof GLImagePicture){
                if(((GLImagePicture) mSource).isImgProcessed()) {
                    ((GLImagePicture) mSource).startProcess();
                }
            }

            mPreviewWidth = width;
            mPreviewHeight = height;
        }

        @Override
        public void InnoViewRenderModeUpdated(InnoMediaTypeDef.RenderMode mode){ // RenderMode 渲染类型回调
            // The mode is stored even without a source, but it only reaches a source here;
            // setDataSource later reads the mode from the preview itself.
            mViewRenderMode = mode;
            updateSrcRenderMode(mode);
        }
    };

    /**
     * Maps the view mode to the integer the sources take: STRETCH to 0, PRESERVE_AR_FIT to 1 and
     * PRESERVE_AR_FILL to 2, so FILL sends 2 to a GLMediaEditor. Any other mode returns without
     * touching the source. A GLImagePicture is also reprocessed so the new mode shows at once.
     */
    private void updateSrcRenderMode(InnoMediaTypeDef.RenderMode mode){ // 更新src Render模式
        if(mSource == null) return;
        // 渲染类型
        int modeValue = 2;

        switch (mode) {

           
            case STRETCH:
                    modeValue = 0;
                break;

               
            case PRESERVE_AR_FIT:
                    modeValue = 1;
                break;

               
            case PRESERVE_AR_FILL:
                    modeValue = 2;
                break;

            default:
                    return;
        }

        // 这根据类别看下类型
        if(mSource instanceof GLImagePicture){
            ((GLImagePicture) mSource).updateRenderMode(modeValue);
            ((GLImagePicture) mSource).startProcess();
        }else if (mSource instanceof GLMediaEditor){
            ((GLMediaEditor) mSource).updateRenderMode(modeValue);

        } else if(mSource instanceof GLImageCamera){
            ((GLImageCamera) mSource).updateRenderMode(modeValue);
        }
    }

    @Override
    public void setDataSource(GLTextureOutputRenderer srcFilter) {
        // Each call builds a fresh pipeline with an empty filter list around the new source, so
        // filters added for an earlier source are no longer listed or chained by this session.
        mSource = srcFilter;
        mFilterManager = new InnoFilterManager(new InnoFilterPipeline(new ArrayList<BasicFilter>(), srcFilter, null));

        // If a preview is already attached, the new source takes the preview's current mode and
        // the preview is rebound; otherwise setDataPreview does the binding later.
        if(mPreview != null){
            updateSrcRenderMode(mPreview.getRenderMode());
            changePipeline();
        }
    }

    @Override
    public void setDataPreview(InnoMediaVideoView previewView){
        // Detaches the old view from the chain and from this session's callback, so its later size
        // or mode changes no longer reach this session.
        if(mPreview != null) {
            mPreview.bindToImageProcessSource(null);
            mPreview.setInnoViewCallback(null);
        }

        mPreview = previewView;
        previewView.setInnoViewCallback(mPreviewCallback); // 预览view 回调

        // The chain can only be bound once a source exists; until then the new preview stays
        // unbound.
        if(mSource != null && mFilterManager != null) {
            changePipeline();        
        }
    }

    /**
     * Precondition: mFilterManager is non-null, which each caller checks or has just set. Only the
     * end of the chain is bound, because InnoFilterPipeline already links the source to each
     * filter in order. For example, with filters [A, B] the preview gets B, and with no filters it
     * gets the source.
     */
    protected void changePipeline() { // 更新流程
        ArrayList<BasicFilter> mFilterList = mFilterManager.listFilters();

        if(mFilterList.size() > 0) { //滤镜链表
            BasicFilter mTailFilter = mFilterList.get(mFilterList.size()-1);//只取最后一个

            if(mPreview != null){
                mPreview.bindToImageProcessSource(mTailFilter);
            }
        } else {
            if(mPreview != null){
                mPreview.bindToImageProcessSource(mSource); //没有就用源的
            }
        }
    }

    @Override
    public void addFilter(BasicFilter newFilter) { //添加滤镜
        // Before setDataSource the manager is null, and the filter is dropped without any error.
        if(mFilterManager != null) {
            mFilterManager.addFilter(newFilter);
            // Rebinding is needed because appending a filter moves the tail of the chain.
            if(mSource != null){
                changePipeline();
            }
        }
    }

    @Override
    public void removeFilter(BasicFilter Filter) {  // 移除滤镜
        if(mFilterManager != null) {
            // Removing the tail, or the only filter, moves the end of the chain, so the preview is
            // rebound to the new tail or to the source.
            mFilterManager.removeFilter(Filter);
            if(mSource != null){
                changePipeline();
            }
        }
    }

    @Override
    public void removeFilterAll() { // 移除所有滤镜
        if(mFilterManager != null) {
            mFilterManager.removeFilterAll();
            if(mSource != null){
                changePipeline();
            }
        }

    }

    @Override
    public void destroy() { //源销毁
        // Targets are unlinked before each node is handed to the shared GL context for
        // destruction.
        if(mSource != null){
            mSource.removeAllTarget();
            GLImageContext.sharedContext().destroyTarget(mSource);
        }
        if(mFilterManager != null) {
            for (BasicFilter filter : mFilterManager.listFilters()) {
                filter.removeAllTarget(); //滤镜移除所有
                GLImageContext.sharedContext().destroyTarget(filter);
            }
        }

        // The preview is unbound so it no longer draws from destroyed nodes.
        if(mPreview != null){
            mPreview.bindToImageProcessSource(null);
        }
    }

    @Override
    public void writeToDraft(String path) { // 写入草稿
        FileOutputStream mFileOutStream;

        // Writes {"mediaSrc": {...}} to path, replacing any existing file. IO and JSON errors are
        // printed and not rethrown.
        try {
            //创建文件输出流
            mFileOutStream = new FileOutputStream(path);

            JSONObject mRoot = new JSONObject();

            JSONObject mEditorSrc = new JSONObject();
            addEditorSource(mEditorSrc);

            mRoot.put("mediaSrc",  mEditorSrc);

            //写入JSON
            mFileOutStream.write(mRoot.toString().getBytes());
            mFileOutStream.flush();
            mFileOutStream.close();

        }catch (FileNotFoundException e){
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //写入编辑源
    private void addEditorSource(JSONObject mEditorSrc) throws JSONException {
        // Fills mEditorSrc from the current source and the filter list. It reads mFilterManager,
        // so setDataSource must have run first. If the source is none of the three types below,
        // "srcType" is absent and "resources" is an empty array.
        JSONArray mMediaSource = new JSONArray(); // 可能是多个Source(album) 或者是一个source（video/gif)

        // Start 0 and end Long.MAX_VALUE mark the whole file; this is the only branch that records
        // a clip volume.
        if(mSource instanceof GLMediaFile) { // video 直接保存单个file 路径
            GLMediaFile srcFile = (GLMediaFile)mSource;
            String mediaPath = srcFile.getPath();
            mEditorSrc.put("srcType","video");

            JSONObject mediaInfo = new JSONObject();
            mediaInfo.put("path", mediaPath);
            mediaInfo.put("startTime", 0);
            mediaInfo.put("endTime", Long.MAX_VALUE);
            mediaInfo.put("volume", srcFile.getVideoVolume());

            mMediaSource.put(mediaInfo);

        } else if(mSource instanceof GLAlbum){ //album 保存列表
            // Album clips keep their own trimmed start and end times.
            List<MediaClip> albumList = ((GLAlbum) mSource).getClips();
            mEditorSrc.put("srcType","album");

            for (MediaClip clip : albumList) {
                JSONObject mediaInfo = new JSONObject();
                mediaInfo.put("path", clip.getPath());
                mediaInfo.put("startTime", clip.getStartTime());
                mediaInfo.put("endTime", clip.getEndTime());

                mMediaSource.put(mediaInfo);
            }
        } else if(mSource instanceof GLGifEditor2){ //gif 保存列表
            // GIF clips are saved as whole files, with the same 0 to Long.MAX_VALUE range as
            // video.
            List<MediaClip> gifList = ((GLGifEditor2) mSource).getClips();
            mEditorSrc.put("srcType","gif");

            for (MediaClip clip : gifList) {
                JSONObject mediaInfo = new JSONObject();
                mediaInfo.put("path", clip.getPath());
                mediaInfo.put("startTime", 0);
                mediaInfo.put("endTime", Long.MAX_VALUE);

                mMediaSource.put(mediaInfo);
            }
        }

        // Music is written only when the source is a GLMediaEditor with a non-empty music path;
        // otherwise the "music" key is absent and readFromDraft returns no music info.
        if(mSource instanceof GLMediaEditor) {
            GLMediaEditor editor = (GLMediaEditor)mSource;
            String mMusicPath = editor.getMusicPath();
            if(mMusicPath != null && !mMusicPath.isEmpty()){
                JSONObject musicInfo = new JSONObject();    // 音乐信息
                musicInfo.put("path", mMusicPath);
                musicInfo.put("startTime", editor.getMusicStartTime());
                musicInfo.put("endTime", editor.getMusicEndTime());
                musicInfo.put("volume", editor.getMusicVolume());

                mEditorSrc.put("music", musicInfo);
            }
        }

        ArrayList<BasicFilter> filters = mFilterManager.listFilters();
        JSONArray mFilters = new JSONArray();

        for (BasicFilter filter:filters) { // 遍历所有滤镜
            JSONObject filterInfo = new JSONObject();

            if(filter instanceof InnoLookupFilter) {
                InnoLookupFilter lookupFilter = (InnoLookupFilter)filter;
                String lutPath = lookupFilter.getLookupPath();

                long startTime = lookupFilter.getStartTime();
                long endTime = lookupFilter.getEndTime();

                // LUT filters always get subType 0, and their table path goes in "resPath".
                filterInfo.put("type", "lut");
                filterInfo.put("subType", 0);
                filterInfo.put("resPath", lutPath);

                filterInfo.put("startTime", startTime);
                filterInfo.put("endTime", endTime);


            }else if(filter instanceof InnoEngineFilter) {
                InnoEngineFilter engineFilter = (InnoEngineFilter)filter;
                filterInfo.put("type", "engine");

                String effectPath = engineFilter.getEffectPath();
                String rootPath = engineFilter.getRootPath();

                // An engine filter is saved as a JSON effect only when both paths are set; if
                // either is null, only its effect type number is saved, and on reload that number
                // picks the effect.
                if(effectPath == null || rootPath == null){
                    filterInfo.put("subType", engineFilter.getEffectType());
                }else {// json配置的魔法滤镜
                    filterInfo.put("subType", EngineFilter.InnoEngineEffectType.InnoEngineEffect_JSON.id);
                    filterInfo.put("effectPath", effectPath);
                    filterInfo.put("rootPath", rootPath);
                }

                filterInfo.put("startTime", engineFilter.getStartTime());
                filterInfo.put("endTime", engineFilter.getEndTime());
            }

            // A filter of any other class is still appended, as an empty object;
            // getFilterFromDraft skips it because its type reads as "".
            mFilters.put(filterInfo);
        }

        // 保存resource source 和滤镜
        mEditorSrc.put("resources", mMediaSource);
        mEditorSrc.put("filters", mFilters);
    }

    @Override
    public InnoDraftInfo readFromDraft(String path) {

        // Returns null when the file is missing, when no Context is held (rebuilt filters need
        // one), or when reading or parsing fails, since each caught exception leaves draftInfo
        // null.
        File source = new File(path);

        if(!source.exists()) return null;
        if(mContext == null) return null;
        //读取配置文件内容
        BufferedReader mReader;
        InnoDraftInfo draftInfo = null;

        try {
            mReader = new BufferedReader(new FileReader(source));
            StringBuilder outBuilder = new StringBuilder();
            String line = mReader.readLine();
            // Lines are joined without separators; writeToDraft writes the JSON as a single line,
            // so nothing is lost.
            while(line != null) {
                outBuilder.append(line);
                line = mReader.readLine();
            }
            String srcStr = outBuilder.toString();

            mReader.close();

            JSONObject mRoot = new JSONObject(srcStr);
            // A draft without "mediaSrc", "resources" or "filters" makes a later call throw
            // NullPointerException, which is caught below and yields null.
            JSONObject mediaSrc = mRoot.optJSONObject("mediaSrc"); //解析mediaSrc

            JSONArray mediaArray = mediaSrc.optJSONArray("resources"); //素材片段
            List<InnoAVMediaClipInfo> mClips = getClipsFromDraft(mediaArray);

            JSONArray filterArray = mediaSrc.optJSONArray("filters"); //解析滤镜
            List<BasicFilter> filterList = getFilterFromDraft(mContext, filterArray);

            InnoAVMusicInfo mMusicInfo = getMusicInfo(mediaSrc);

            draftInfo = new InnoDraftInfo(filterList, mClips, mMusicInfo);

        }catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return draftInfo;
    }

    //获取素材数据
    private List<InnoAVMediaClipInfo> getClipsFromDraft(JSONArray mediaArray){
        // Missing keys fall back to the org.json defaults: "" for the path, 0 for times and NaN
        // for volume. Album and GIF clips are saved without a volume, so they come back with NaN.
        List<InnoAVMediaClipInfo> mClips = new ArrayList<>(mediaArray.length());

        for(int i=0; i<mediaArray.length(); i++){
            JSONObject mediaInfo = mediaArray.optJSONObject(i); //mediaInfo 信息
            String filePath = mediaInfo.optString("path");

            int startTime = mediaInfo.optInt("startTime");
            // Ends saved as Long.MAX_VALUE are clamped to fit an int: min(9223372036854775807,
            // 2147483647) gives 2147483647. A trimmed album end such as 5000 passes through
            // unchanged.
            int endTime = (int) Math.min(mediaInfo.optLong("endTime"), Integer.MAX_VALUE);
            double volume = mediaInfo.optDouble("volume");

            InnoAVMediaClipInfo clip = new InnoAVMediaClipInfo(filePath, startTime, endTime, (float) volume);
            mClips.add(clip);
        }
        return mClips;
    }


    private List<BasicFilter> getFilterFromDraft(Context ctx, JSONArray filterArray) {
        // Only "lut" and "engine" entries produce filters; any other type is skipped, so the
        // result can be shorter than the array.
        List<BasicFilter> filters = new ArrayList<>(filterArray.length());

        for (int i = 0; i < filterArray.length(); i++) {
            JSONObject filterInfo = filterArray.optJSONObject(i); // filterInfo 信息

            String type = filterInfo.optString("type");
            int subType = filterInfo.optInt("subType");

            long startTime = filterInfo.optLong("startTime");
            long endTime = filterInfo.optLong("endTime");

            if ("lut".equals(type)) { // lut类型
                String path = filterInfo.optString("resPath");

                // Each LUT filter is rebuilt with the context and loads its table from the saved
                // path.
                InnoLookupFilter filter = new InnoLookupFilter(ctx);
                filter.setLookup(path);
                filter.setStartTime(startTime);
                filter.setEndTime(endTime);
                filters.add(filter);

            } else if ("engine".equals(type)) { //引擎类型
                InnoEngineFilter filter = new InnoEngineFilter();

                filter.setStartTime(startTime);
                filter.setEndTime(endTime);

                // JSON engine effects reload from their two saved paths; any other subType is used
                // as an index into InnoEngineEffectType.values().
                if( subType == EngineFilter.InnoEngineEffectType.InnoEngineEffect_JSON.id){ //json配置的魔法滤镜
                    String effectPath = filterInfo.optString("effectPath");
                    String rootPath = filterInfo.optString("rootPath");
                    filter.setEnginePath(ctx, effectPath, rootPath);

                }else{
                    filter.addEffectType(EngineFilter.InnoEngineEffectType.values()[subType]);
                }
                filters.add(filter);
            }
        }
        return filters;
    }

    //获取bgm
    private InnoAVMusicInfo getMusicInfo(JSONObject mediaSrc){
        // Returns null when the draft has no "music" object; its times are read with optInt.
        JSONObject musicInfo = mediaSrc.optJSONObject("music");

        InnoAVMusicInfo mMusicInfo = null;

        if(musicInfo != null) {
            String bgmPath = musicInfo.optString("path");

            int startTime = musicInfo.optInt("startTime");
            int endTime = musicInfo.optInt("endTime");
            double volume = musicInfo.optDouble("volume");

            mMusicInfo = new InnoAVMusicInfo(bgmPath, startTime, endTime, (float)volume);
        }

        return mMusicInfo;
    }

    /**
     * These base versions of the push, save, capture, BGM and audio methods do nothing, and
     * isSaving always reports false.
     */
    @Override
    public void startPush(InnoAVExportConfig pushConfig, IInnoAVSessionListener callback){

    }

    //推流
    @Override
    public void stopPush() {

    }

    //开始保存
    @Override
    public void startToSave(InnoAVExportConfig config, IInnoAVSessionListener callback) {

    }

    //停止保存
    @Override
    public void stopSave() {

    }

    //正在保存
    @Override
    public boolean isSaving() {
        return false;
    }

    //拍照
    @Override
    public void takePhoto(IInnoBufferOut.ITakePhotoListener listener) {

    }

    //保存图片
    @Override
    public void savePicture(IInnoBufferOut.IImageProcessListener listener) {

    }

    @Override
    public void setFrameBufferCallback(IInnoBufferOut.IFrameBufferCallListener callListener) {

    }

    //蓝牙耳机支持
    @Override
    public void supportBlueToothHeadSet(Boolean supported) {

    }

    //设置bgm
    @Override
    public void setBGM(String bgmPath) {

    }

    @Override
    public void setBGMVoice() {

    }

    //是否打开音频处理
    @Override
    public void setAudioPostProcess(boolean isOn) {

    }

    //静音
    @Override
    public void audioMute(boolean isMute) {

    }

    @Override
    public void setLogLevel(InnoMediaTypeDef.InnoLogLevel level){
        // The logging setters call static InnoLog methods and pass no reference to this session.
        InnoLog.setLogLevel(level);
    }

    @Override
    public void setLogPath(String logFilePath, String logPrefix){
        InnoLog.setLogFilePath(logFilePath, logPrefix);
    }

    @Override
    public void setLogToLogcat(boolean logToLogcat){
        InnoLog.setLog2logcat(logToLogcat);
    }

    @Override
    public void setLogToFile(boolean logToFile){
        InnoLog.setLog2File(logToFile);
    }
}
