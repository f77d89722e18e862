/*
 * Measures and clears the app's cache folders. getFolderSize sums file lengths by walking folders
 * recursively, and formatFileSize turns a byte count into a KB, MB, GB or TB string with two
 * decimals. The cache methods apply these to the internal cache and, when external storage is
 * mounted, to the external cache too.
 */
package com.velrania.medicalleaders.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件管理类
 */
public class FileUtils {

    /**
     * 获取文件夹的大小
     * @param file   文件夹
     * @return       大小
     */
    public static long getFolderSize(File file){
        long size = 0;
        // Any exception while walking, for example from a folder whose listFiles gives null, is
        // printed and the total gathered so far is returned, so a null or unreadable folder gives
        // a partial or zero size.
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++){
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else{
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化文件大小
     * @param size 文件大小
     * @return
     */
    public static String formatFileSize(double size) {
        // Each step divides by 1024 and stops at the first unit whose value is below 1024,
        // rounding half up to two places. 1536 bytes gives 1.50KB, 3145728 gives 3.00MB, and
        // anything under 1024 bytes is just 0K.
        String fileSizeString = "0K";
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return fileSizeString;
        }
        double megaByte = kiloByte/1024;
        if (megaByte<1) {
            BigDecimal rounded = new BigDecimal(Double.toString(kiloByte));
            return rounded.setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte/1024;
        if (gigaByte<1) {
            BigDecimal rounded  = new BigDecimal(Double.toString(megaByte));
            return rounded.setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraByte = gigaByte/1024;
        if (teraByte<1) {
            BigDecimal rounded  = new BigDecimal(Double.toString(gigaByte));
            return rounded.setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal rounded = new BigDecimal(teraByte);
        return rounded.setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache counts only when the external storage state is MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return formatFileSize(cacheSize);
    }

    /**
     * 清空缓存
     * @param context  上下文
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static boolean deleteDir(File dir) {
        // Deletes depth first because File.delete removes only empty folders, and the folder
        // itself is deleted last. It stops at the first child that fails, and a null dir returns
        // false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }
}
