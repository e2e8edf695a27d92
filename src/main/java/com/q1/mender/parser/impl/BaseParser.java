/*
 * Copies one named entry out of a patch zip into a per-patch destination file, with subclasses
 * choosing the directory and the entry name. parse builds the destination first and then extracts
 * into it.
 */
package com.q1.mender.parser.impl;

import android.content.Context;

import com.q1.common.util.ObjectUtils;
import com.q1.mender.parser.IParser;
import com.q1.mender.util.LogUtils;
import com.q1.mender.util.MenderFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class BaseParser implements IParser {

    /**
     * 获取补丁存放文件夹
     */
    protected abstract File getPatchDirectory(Context context, String menderId);

    /**
     * 获取补丁名字
     */
    protected abstract String getPatchName();

    /**
     * The destination file is created before extraction, so it exists even when the entry is
     * missing and parsing returns null.
     */
    protected File getDestFile(Context context, String menderId) {
        File patchDirectory = getPatchDirectory(context, menderId);
        String patchName = getPatchName();
        File destFile = new File(patchDirectory, patchName);
        MenderFileUtils.createFileIfNotExist(destFile);
        return destFile;
    }

    @Override
    public String parse(Context context, File patchFile, String menderId) {
        // getPatchName serves both as the zip entry looked up and as the output file name.
        return parseInternal(patchFile, getDestFile(context, menderId), getPatchName());
    }


    /**
     * 解析内部方法，通过解压补丁文件，并拷贝资源到指定的路径
     */
    protected String parseInternal(File patchFile, File parseFile, String parseSegment) {
        ZipFile zipFile = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;

        try {
            zipFile = new ZipFile(patchFile);
            // A missing entry or any IOException is only logged, and either way the method returns
            // null instead of a path.
            ZipEntry entry = zipFile.getEntry(parseSegment);

            if (entry != null) {
                inputStream = zipFile.getInputStream(entry);

                fos = new FileOutputStream(parseFile);
                MenderFileUtils.writeOutputStreamByIs(inputStream, fos);
                return parseFile.getAbsolutePath();
            } else {
                LogUtils.e("patch meta entry not found");
            }
        } catch (IOException e) {
            LogUtils.e("res parser exception:" + e.getMessage());
        } finally {
            // All three are closed on every path, whether extraction succeeded, found no entry or
            // threw.
            ObjectUtils.closeQuietly(zipFile);
            ObjectUtils.closeQuietly(inputStream);
            ObjectUtils.closeQuietly(fos);
        }

        return null;
    }
}
