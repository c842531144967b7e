/*
 * Manages app storage under a "Valnevel" root on external storage. It maps integer type codes to
 * subdirectories and creates them on demand. Shared helpers create files and directories, list a
 * directory tree, and write an InputStream or a String to a file. Both write methods first call
 * createOrExistsFile, so missing parent directories are made before any data is written.
 */
package com.valnevel.mlily3.util;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    /**
     * Type codes for getFilePath; any code not listed falls through to the bare root path.
     */
    public final static int TEMP = 4;               //临时文件目录
    public final static int PICTURE = 6;            //图片目录
    public final static int LOG = 7;       //日志目录

    public final static int USER_HEAD = 1;          //用户头像
    public final static int REPORT = 5;             //报告目录
    public final static int UPDATE = 3;
    public final static int CRASH = 2;

    /**
     * Resolved once when the class loads; it has no trailing separator.
     */
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory() + File.separator + "Valnevel";

    public static boolean createOrExistsDir(final File file) {
        // A regular file already at this path gives false; otherwise mkdirs creates any missing
        // parents too.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    public static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        // 如果存在，是文件则返回true，是目录则返回false
        if (file.exists()) return file.isFile();
        // 父文件夹生成失败
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            // createNewFile returns false if the file appeared after the exists check above.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Boolean existsSdcard() {
        // Only a mounted, writable state counts; a read-only mount gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getFilePath(int type) {
        // Returns an empty string, not null, and creates no directories when storage is
        // unavailable.
        if (!existsSdcard())
            return "";
        // Example: LOG yields ROOT_PATH + "/log/" with a trailing separator, so a file name can be
        // appended directly. The default case returns ROOT_PATH with no trailing separator.
        String myFilePath = ROOT_PATH;
        switch (type) {
            case USER_HEAD:
                myFilePath += File.separator + "userHead" + File.separator;
                break;
            case CRASH:
                myFilePath += File.separator + "crash" + File.separator;
                break;
            case UPDATE:
                myFilePath += File.separator + "update" + File.separator;
                break;
            case TEMP:
                myFilePath += File.separator + "temp" + File.separator;
                break;
            case REPORT:
                myFilePath += File.separator + "smartPillowReport" + File.separator;
                break;
            case PICTURE: //图片路径
                myFilePath += File.separator + "picture" + File.separator;
                break;
            case LOG: //日志路径
                myFilePath += File.separator + "log" + File.separator;
                break;
            default:
                break;
        }
        // 创建目录
        File dir = new File(myFilePath);
        // A failed mkdirs is only logged; the path is returned regardless, so callers cannot tell
        // whether the directory exists.
        if (!dir.exists()) {
            try {
                boolean success = dir.mkdirs();
                KLog.d("create root path " + dir + " result: " +
                        (success ? "succeeded" : "failed"));
            } catch (Exception ex) {
                KLog.e("create root path failed: " + dir, ex);
            }
        }
        return myFilePath;
    }

    /**
     * 获取目录下所有文件
     *
     * @param realFile 文件
     * @return 文件列表
     */
    public static List<File> listFilesInDir(final File realFile) {
        // Returns null for a null argument or a non-directory, but an empty list for an empty
        // directory.
        if (realFile == null || !realFile.isDirectory()) return null;
        List<File> list = new ArrayList<>();
        File[] files = realFile.listFiles();
        if (files == null || files.length == 0) return list;
        for (File file : files) {
            list.add(file);
            // Depth-first: each directory is added before its own contents, so parents precede
            // children in the result.
            if (file.isDirectory()) list.addAll(listFilesInDir(file));
        }
        return list;
    }

    /**
     * 将输入流写入文件
     *
     * @param file     文件
     * @param is       输入流
     * @param append   是否追加在文件末
     * @return {@code true}: 写入成功<br>{@code false}: 写入失败
     */
    public static boolean writeFileFromIS(final File file,
                                          final InputStream is,
                                          final boolean append) {
        if (file == null || is == null) return false;
        // Fails if a directory occupies the path or its parent directories cannot be created.
        if (!createOrExistsFile(file)) return false;
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file, append));
            // Copies in 1 KB chunks until read returns -1; for example, 2500 bytes are written as
            // 1024, 1024 and 452.
            byte data[] = new byte[1024];
            int len;
            while ((len = is.read(data)) != -1) {
                os.write(data, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // The caller's input stream is closed here on both success and failure, so it
                // cannot be reused afterwards.
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将字符串写入文件
     *
     * @param file     文件
     * @param content  写入的内容
     * @param append   是否追加在文件末
     * @return {@code true}: 写入成功<br>{@code false}: 写入失败
     */
    public static boolean writeFileFromString(final File file,
                                              final String content,
                                              final boolean append) {
        if (file == null || content == null) return false;
        if (!createOrExistsFile(file)) return false;
        FileWriter fw = null;
        try {
            // FileWriter encodes with the platform default charset; with append false any existing
            // content is replaced.
            fw = new FileWriter(file, append);
            fw.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean writeFileFromString(final String filePath,
                                              final String content,
                                              final boolean append) {
        // Convenience overload that wraps the path in a File and delegates, so the same null and
        // creation rules apply.
        return writeFileFromString(new File(filePath), content, append);
    }
}
