/*
 * Stores and reads UTF-8 text files in a per-user folder under the app's internal files directory,
 * named from the configured app name and the session uid. saveText and loadText build the same
 * file name from uid, name and ".txt", so saved text is read back only while the same uid is in
 * session. writeText serializes writers through one static lock; readText takes no lock. Failures
 * are printed and swallowed: a failed write leaves no new file and a failed read returns an empty
 * string.
 */
package com.obdera.yanxiu.phone.util;

import android.text.TextUtils;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.yanxiu.phone.session.SessionState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 文本文件缓存帮助类 文件路径和名称已经为您创建
 */
public class TextFileCache {

    /**
     * Public and mutable; changing it between a save and a load makes loadText look for a
     * different file.
     */
    public static String FILE_SUFFIX = ".txt";

    /**
     * 写文件锁定
     */
    private static final ReentrantLock lock = new ReentrantLock();

    /**
     * 获取默认缓存目录路径
     */
    private static String getCacheDirPath() {
        // The uid is read at call time, so each signed-in user gets a separate folder.
        return getFilesDirPath() + buildAppPath(SessionState.getUid() + "_cache_suffix");
    }

    public static String buildAppPath(String sub) {
        // Falls back to "sampleapp" when the config has no appname property.
        String appName = BaseConfig.getInstance().getConfig().getProperty("appname",
                "sampleapp");
        return appName + "/" + sub;
    }


    /**
     * 获取手机程序文件路径
     */
    public static String getFilesDirPath() {
        return BaseApplication.getInstance().getFilesDir().getAbsolutePath();
    }

    private static String prefixWithAppId(String name) {
        return SessionState.getUid() + name;
    }

    public static void saveText(String filename, String text) {
        writeText(prefixWithAppId(filename + FILE_SUFFIX),
                getCacheDirPath(), text);
    }

    public static void writeText(String fileName,
                                 String fileDirPath, String text) {
        // Null or empty text writes nothing, so an existing file is neither replaced nor removed.
        if (!TextUtils.isEmpty(text)) {
            OutputStream out = null;
            // Locked before the try, so the finally block only unlocks a lock this thread actually
            // holds.
            lock.lock();
            try {
                File destFilePath = null;
                File destFileDir = new File(fileDirPath);
                if (!destFileDir.exists()) {
                    destFileDir.mkdirs();
                }
                // Checked again because mkdirs can fail; in that case nothing is written.
                if (destFileDir.exists()) {
                    destFilePath = new File(destFileDir, fileName);
                    //1.删除旧的
                    if (destFilePath.exists()) {
                        // The old file is deleted before a fresh stream is opened on the same
                        // path.
                        destFilePath.delete();
                    }
                    //2.创建新的
                    out = new FileOutputStream(destFilePath);
                    out.write(text.getBytes("utf-8"));
                    out.flush();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
                // Unlocked only after the stream is closed, so another writeText call cannot open
                // the file while this one still has it open.
                lock.unlock();
            }
        }
    }

    public static String readText(String fileName, String fileDirPath) {
        File dir = new File(fileDirPath);
        File out = new File(dir, fileName);
        if (out.exists()) {
            InputStream in = null;
            try {
                // Reads 1024-byte chunks into memory until end of stream, then decodes the whole
                // content as UTF-8.
                byte[] buf = new byte[1024];
                in = new FileInputStream(out);
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                int len = -1;
                while ((len = in.read(buf)) != -1) {
                    byteOut.write(buf, 0, len);
                }
                return new String(byteOut.toByteArray(), "utf-8");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // A missing file and any read error both return "", so callers cannot tell the two apart.
        return "";
    }

    public static String loadText(String name) {
        return readText(prefixWithAppId(name + FILE_SUFFIX),
                getCacheDirPath());
    }
}
