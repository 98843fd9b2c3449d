/*
 * Appends log lines to one file, log_all.log, in a folder under external storage, and does each
 * write on its own AsyncTask so the caller never waits on disk I/O. write appends only when
 * CountUtil.debugSaveFile is set, and it puts a timestamp in front of the line. writess always
 * appends, and it writes just the tag and the message. Both methods go through writeToFile, which
 * creates the folder on demand and opens the file in append mode, so earlier lines are kept.
 */
package common.support.utils;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>========== 公用类 ===========
 * <p><pre>外部存储日志File工具</pre>
 *
 *
 * <p>=============================
 */

public class LogToFile {


    private static String TAG = "LogToFile";

    private static SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Gives a date and a time joined by an underscore; Locale.US keeps the digits and separators
     * the same whatever the device locale is.
     */
    private static SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
    private static Date date = new Date();
    /**
     * Resolved once, when the class loads, and every write goes to this folder.
     */
    private static String sdRootPath = Environment.getExternalStorageDirectory().getPath() + "/qualavelLog";

    private static String getFilePath() {
        return sdRootPath;
    }

    /**
     * Does nothing while the CountUtil flag is false; when the flag is set, the line gets a
     * timestamp.
     */
    public static void write(String tag, String msg) {
        if (CountUtil.debugSaveFile) {
            writeToFile(tag, msg, false);

        }


    }

    /**
     * Ignores the debug flag and writes the line without a timestamp.
     */
    public static void writess(String tag,String msg){
        writeToFile(tag, msg, true);
    }
    // 将字符串写入到文本文件中
    private static void writeToFile(String tag, String msg, boolean isCore) {
        // The caller returns at once, so the line may not be on disk yet when the method returns.
        new AsyncTask<String, Void, File>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected File doInBackground(String... strings) {
                // 生成文件路径
                String file = getFilePath()+"/"+"log_all.log";

                 String content;
                 // For tag "A" and message "b", the core form is "A b\n"; the other form is the
                 // timestamp followed by " A b\n".
                 if(isCore){
                     content =tag+" "+ msg + "\n";
                 }else{
                     content=logDateFormat.format(new Date(System.currentTimeMillis() )) + " " + tag + " "+ msg + "\n";
                 }
                File dirFile = new File(getFilePath());
                // If the folder cannot be made, the file open below throws FileNotFoundException,
                // which is caught and printed.
                if (!dirFile.exists()) {
                    dirFile.mkdirs(); //建立多级目录
                }
                BufferedWriter bufferedWriter = null;
                try {


                    // The true argument opens the file in append mode instead of truncating it.
                    FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                    bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
                    bufferedWriter.write(content);


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing flushes the buffered text to the file; the writer stays null when
                    // the open failed.
                    if (bufferedWriter != null) {
                        try {
                            bufferedWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


                // The returned folder only reaches onPostExecute, which adds nothing to the
                // superclass call.
                return dirFile;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
            }
        }.execute();
    }
}
