/*
 * Copies model files from the app's assets into a per-subfolder cache under external storage, and
 * reads or writes files there. getFilePaths lists an asset subfolder and passes each name to
 * getFilePath. getFilePath resolves the target folder through getCacheDir and mkDir, then copies
 * the bytes. Failures are printed or turned into empty strings or null rather than thrown.
 */
package com.aliyun.identity.ocr.algorithm;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /**
     * Each asset subfolder gets its own directory inside this folder.
     */
    private static String CACHE_DIR = "xmodels";

    /**
     * 确保目录存在
     *
     * @param dir 存放文件的目录对象
     */
    public static boolean mkDir(File dir) {
        boolean result = false;
        // Recursion climbs to an existing ancestor, then each level creates its own folder on the
        // way back. For example, with only /sdcard present, /sdcard/xmodels/ocr creates xmodels in
        // the inner call and ocr in the outer one.
        if (dir.getParentFile().exists()) {
            dir.mkdir();
            result = true;
        } else {
            result = mkDir(dir.getParentFile());
            dir.mkdir();
        }
        // mkdir's return value is ignored; this final check decides the result, so a folder that
        // already existed still counts as success.
        return result && dir.exists() && dir.isDirectory();
    }


    /**
     * 获取缓存文件路径
     *
     * @return 缓存目录绝对路径，创建失败时为空字符串
     */
    private static String getCacheDir(String subFolder) {

        File dir = new File(
                Environment.getExternalStorageDirectory()
                        + File.separator
                        + CACHE_DIR
                        + File.separator
                        + subFolder);

        boolean dirOK = false;
        if (dir.exists() && dir.isDirectory()) {
            dirOK = true;
        }

        if (!dirOK) {
            dirOK = mkDir(dir);
        }

        return dirOK ? dir.getAbsolutePath() : "";
    }

    /**
     * 暂存文件到本地
     *
     * @param context     上下文
     * @param assetSubdir 文件所在子目录，相对于asset
     * @param assetName   文件名
     * @return 文件绝对路径
     */
    public static String getFilePath(Context context, String assetSubdir, String assetName) {
        // Each call opens the cache file for writing, which replaces any earlier copy.
        File cacheFile = new File(getCacheDir(assetSubdir) + File.separator + assetName);
        // get input stream
        try (InputStream fis = context.getAssets().open(assetSubdir + File.separator + assetName);
             FileOutputStream fos = new FileOutputStream(cacheFile)) {
            // 获取文件的字节数
            int length = fis.available();
            // 创建byte数组
            byte[] buffer = new byte[length];
            // 将文件中的数据读到byte数组中
            fis.read(buffer);

            // The buffer was sized from available() and filled by a single read.
            fos.write(buffer);
        } catch (Exception e) {
            // Any read or write failure gives ""; the streams opened before it are closed.
            return "";
        }

        return cacheFile.getAbsolutePath();
    }

    /**
     * 暂存文件列表到本地
     *
     * @param context     上下文
     * @param assetSubdir 文件所在相对于asset的子目录
     * @return 文件绝对路径列表
     */
    public static String[] getFilePaths(Context context, String assetSubdir) {
        String[] result = null;
        try {
            // Result entries keep the listing's order, and an empty folder gives an empty array;
            // null means the listing failed or returned null.
            String[] fileNameArr = context.getAssets().list(assetSubdir);
            if (fileNameArr != null) {
                result = new String[fileNameArr.length];
                for (int i = 0; i < fileNameArr.length; i++) {
                    // A failed copy leaves "" at this index rather than dropping the entry, so
                    // indices still match the listing.
                    result[i] = getFilePath(context, assetSubdir, fileNameArr[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 加载文件的内容
     *
     * @param filePath 文件路径
     * @return 文件内容
     */
    public static String getFileContent(String filePath) {
        String result = "";
        FileInputStream fis = null;
        ByteArrayOutputStream contentBuilder= null;
        try {
            fis = new FileInputStream(filePath);
            byte[] buf = new byte[1024];

            int count = fis.read(buf);
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            while (count > 0) {
                // Bytes are gathered and decoded once at the end with the platform charset, so a
                // multi-byte character split across 1024-byte chunks stays whole.
                builder.write(buf, 0, count);
                count = fis.read(buf);
            }
            // 仅在完整读取后才返回内容
            contentBuilder = builder;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (contentBuilder != null) {
            result = contentBuilder.toString();
        }
        return result;
    }

    /**
     * 将byte[]保存成文件
     */
    public void saveFile(String absolutePath, byte[] saveData) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            // Missing parent folders are created first. A bare file name has no parent, so dir is
            // null and the file is written relative to the working directory.
            File dir = new File(absolutePath).getParentFile();
            if (dir != null && !dir.exists()) {//判断文件目录是否存在
                dir.mkdirs();
            }
            file = new File(absolutePath);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(saveData);
        } catch (Exception e) {
            // Errors are only printed, so callers get no signal that the write failed.
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    // Closing bos flushes its buffer into fos and closes fos as well, so the later
                    // close of fos has nothing left to do.
                    bos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
