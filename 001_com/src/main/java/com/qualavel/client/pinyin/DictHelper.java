/*
 * Keeps the input-method core's dictionary files in the core folder current, using URLs from the
 * remote ParameterConfig, and checks unpacked files against an MD5 list. The pinyin update first
 * clears stale zip packages. It then downloads the configured package if it is absent, and once
 * that package is unpacked it re-initialises the IME core and chains into the hot-word update.
 * When no download is needed it runs the hot-word update directly. Completion is reported only
 * through BaseApp flags and the saved emoji version. The MD5 helpers work as a group: md5Check
 * reads a name-to-hash list through getFileMd5Map and hashes each listed file with getFileMD5.
 */
package com.qualavel.client.pinyin;

import android.content.Context;
import android.text.TextUtils;

import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.utils.DownLoadUtils;

import common.support.base.BaseApp;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.LDNetUtil;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DictHelper {

    //更新热词词库
    public static void updateHotDict(Context context) {
        // Downloads the hot-word package only when its file is missing, the network is up and no
        // DownLoadUtils download is flagged. An existing file is never fetched again, so a new
        // package needs a new file name in the URL.
        String fullVfuncFolder = IMCoreService.getIMCoreFolder();
        ParameterConfig parameterConfig = ConfigUtils.getConfig();
        if (null == parameterConfig) {
            return;
        }
        String newDictUrl = parameterConfig.hotDictUrl;
        if (TextUtils.isEmpty(newDictUrl)) {
            return;
        }
        // The file name is the text after the last slash: ".../dict/hot_v3.zip" gives
        // "hot_v3.zip", and a URL with no slash is used whole, because lastIndexOf returns -1 and
        // substring(0) keeps everything.
        int lastIndexOf = newDictUrl.lastIndexOf("/");
        final String filename = newDictUrl.substring(lastIndexOf + 1);

        // Folder and name are joined with no separator, so the core folder path must already end
        // with one.
        File file = new File(fullVfuncFolder + filename);
        //本地没有新词库包
        if (!file.exists()){
            //网络连接时，开始下载新词库
            if (LDNetUtil.isNetworkConnected(context) && !DownLoadUtils.isStart) {
                DownLoadUtils.downloadFile(context, 0, false, newDictUrl,
                        fullVfuncFolder, filename, new DownLoadUtils.DownloadUnZipListener() {
                            // The dictionary flag is set to 2 here and to 1 by the pinyin path.
                            @Override
                            public void unZipSuccess(File savePath) {
                                //标记需要更新词库
                                BaseApp.isNeedUpdateDict = 2;
                                Logger.i("hotdict 热词解压成功");
                            }
                        });
            }
        }
    }

    //更新拼音词库
    public static void updateGKDict(final Context context, final PinyinIME pinyinIME) {
        // This path takes the IME as well, so that the core can be re-initialised once the new
        // package is unpacked.
        String fullVfuncFolder = IMCoreService.getIMCoreFolder();
        ParameterConfig parameterConfig = ConfigUtils.getConfig();
        if (null == parameterConfig) {
            return;
        }
        String newDictUrl = parameterConfig.gkDictUrlV2;
        if (TextUtils.isEmpty(newDictUrl)) {
            return;
        }
        int lastIndexOf = newDictUrl.lastIndexOf("/");
        final String filename = newDictUrl.substring(lastIndexOf + 1);
        File file = new File(fullVfuncFolder + filename);
        //删除旧数据
        try {
            // Every .zip in the core folder other than the configured package is deleted before
            // any download, so only one package stays. Any exception here is only logged, and the
            // update carries on.
            File folder = new File(fullVfuncFolder);
            File[] files = folder.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(".zip") && !filename.equals(files[i].getName())) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
            Logger.i("dict: " + e.getMessage());
        }
        //FIXME: 更新词库未加md5字段判断，是否需要？
        //本地没有新词库包且网络连接时，开始下载新词库
        if (!file.exists() && LDNetUtil.isNetworkConnected(context) && !DownLoadUtils.isStart) {
            // The hot-word update is chained into the success callback, so it runs after this
            // package is unpacked. The early return keeps it from starting alongside this
            // download.
            DownLoadUtils.downloadFile(context, 1, true, newDictUrl,
                    fullVfuncFolder, filename, new DownLoadUtils.DownloadUnZipListener() {
                        @Override
                        public void unZipSuccess(File savePath) {
                            if (null != pinyinIME) {
                                pinyinIME.initIMCore(1);
                            }
                            //标记需要更新词库
                            BaseApp.isNeedUpdateDict = 1;//写成功标志
                            updateHotDict(context);
                        }
                    });
            return;
        }
        // Reached when the package already exists, the network is down or a download is already
        // flagged; the hot-word update runs here only if no download is flagged.
        if (!DownLoadUtils.isStart) {
            //执行更新hot的逻辑
            updateHotDict(context);
        }
    }

    //更新表情词库
    public static void updateEmoji(Context context) {
        // Downloads emoji.dat only when the configured emojiVersion is greater than the stored
        // one, e.g. remote 5 over local 4. The new version is saved only in the unpack callback,
        // so a failed download is tried again on the next call.
        ParameterConfig parameterConfig = ConfigUtils.getConfig();
        String fullVfuncFolder = IMCoreService.getIMCoreFolder();
        if (null == parameterConfig) {
            return;
        }
        final String newDictUrl = parameterConfig.emojiUrl;
        final int emojiVersion = parameterConfig.emojiVersion;


        //大于本地的版本
        if (emojiVersion > SPUtils.getEmojiVersion(context)) {
            if (TextUtils.isEmpty(fullVfuncFolder)) {
                return;
            }
            DownLoadUtils.downloadFile(context, newDictUrl, fullVfuncFolder, "emoji.dat",
                    new DownLoadUtils.DownloadUnZipListener() {
                        @Override
                        public void unZipSuccess(File savePath) {
                            BaseApp.isNeedUpdateEmoji = true;
                            SPUtils.saveEmojiVersion(context, emojiVersion);
                        }
                    });
        }
    }

    //重命名bigram
    public static boolean renameLangMode() {
        // Returns true only when backup_bigram.dat exists, the marker zip does not, and the rename
        // to bigram.dat has been attempted. Any existing bigram.dat is deleted first so the rename
        // has no clash.
        String mBackupPath = IMCoreService.getIMCoreFolder();
        File mFile = new File(mBackupPath);
        File[] files = mFile.listFiles();
        File bigramFile = new File(mBackupPath + "2019042302android.zip");
        // When the marker zip is present, every file in the core folder is deleted, the marker
        // included, and false is returned.
        if (bigramFile.exists()) {
            if (files != null)
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
        } else {
            File file1 = new File(mBackupPath + "bigram.dat");
            File file2 = new File(mBackupPath + "backup_bigram.dat");
            if (files != null && (file2.exists() && file1.exists())) {
                for (int i = 0; i < files.length; i++) {
                    if ("bigram.dat".equals(files[i].getName())) {
                        files[i].delete();
                    }
                }
                file2.renameTo(file1);
                return true;
            }
            if (files != null && (file2.exists() && !file1.exists())) {
                file2.renameTo(file1);
                return true;
            }
        }
        return false;
    }

    /**
     * 获取文件md5值
     *
     * @param file
     */
    public static String getFileMD5(File file) {
        // Returns null for a directory or missing path and for any read or digest error.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks so a large file is hashed without being loaded whole.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            // Signum 1 keeps the value non-negative, and %032x left-pads to 32 hex digits so
            // leading zero bytes survive: a digest starting with 0x0a prints as "0a..." rather
            // than "a...".
            BigInteger bigInteger = new BigInteger(1, digest.digest());
            return String.format("%032x", bigInteger);
        } catch (NoSuchAlgorithmException | IOException e) {
            return null;
        }
    }

    //本地读取MD5文件的map数据
    public static Map<String, String> getFileMd5Map(String path) {
        // Each line is split on single spaces into a file name and its expected hash. A repeated
        // name keeps its last hash, an empty file gives an empty map, and a file that cannot be
        // read gives null.
        Map<String, String> map = new HashMap<>();
        try (FileReader fileReader = new FileReader(path);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                String[] lineStrings = line.split(" ");
                map.put(lineStrings[0], lineStrings[1]);
            }
        } catch (IOException e) {
            return null;
        }
        return map;
    }

    //判断解压后的文件md5是否正确
    public static boolean md5Check(String path) {
        // The list path is formed by appending "_md5.txt" to path, and each listed name is
        // appended directly to the same path. Both joins must therefore produce valid file paths.
        Map<String, String> map = getFileMd5Map(path + "_md5.txt");
        if (null == map) {
            return false;
        }
        Iterator iterator = map.entrySet().iterator();
        // Fails on the first listed file that is missing or whose hash differs, compared without
        // case; an empty list passes.
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String mapKey = (String) entry.getKey();
            String mapValue = (String) entry.getValue();
            Logger.i("DownLoadUtils", " mapKey： " + mapKey + " mapValue: " + mapValue);
            File file = new File(path + mapKey);
            //判断文件是否存在，文件存在，就计算文件的md5值
            if (file.exists()) {
                String md5File = getFileMD5(file);
                Logger.i("DownLoadUtils", " md5File： " + md5File);
                if (!TextUtils.isEmpty(md5File) && md5File.equalsIgnoreCase(mapValue)) {
                    //do nothing
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
