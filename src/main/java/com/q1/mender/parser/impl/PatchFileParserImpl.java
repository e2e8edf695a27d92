/*
 * Reads the assets/package_info entry of a patch zip as text and maps it to a PatchInfo with Gson,
 * returning null when the entry is missing, empty or unreadable.
 */
package com.q1.mender.parser.impl;

import android.text.TextUtils;

import com.q1.common.util.GsonUtils;
import com.q1.common.util.ObjectUtils;
import com.q1.mender.entity.PatchInfo;
import com.q1.mender.parser.PatchFileParser;
import com.q1.mender.util.LogUtils;
import com.q1.mender.util.MenderFileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PatchFileParserImpl implements PatchFileParser {

    @Override
    public PatchInfo parse(File patchFile) {
        ZipFile zipFile = null;
        InputStream inputStream = null;
        // This starts as an empty PatchInfo, but every branch below replaces it, so callers get
        // either the Gson result or null.
        PatchInfo patchInfo = new PatchInfo();

        try {
            zipFile = new ZipFile(patchFile);
            String entryName = "assets/package_info";
            ZipEntry entry = zipFile.getEntry(entryName);

            if (entry != null) {
                // 拿出entry的输入流
                inputStream = zipFile.getInputStream(entry);
                String resultStr = MenderFileUtils.readStringFromIs(inputStream);

                if (!TextUtils.isEmpty(resultStr)) {
                    patchInfo = GsonUtils.toBean(resultStr, PatchInfo.class);
                } else {
                    patchInfo = null;
                }
            } else {
                patchInfo = null;
                LogUtils.e("patch meta entry not found");
            }
        } catch (Exception e) {
            // This catches Exception and not only IOException, so a Gson mapping error also ends
            // in null.
            patchInfo = null;
            LogUtils.e("parse exception:" + e.getMessage());
        } finally {
            // The stream is closed before the zip it came from.
            ObjectUtils.closeQuietly(inputStream);
            ObjectUtils.closeQuietly(zipFile);
        }

        return patchInfo;
    }
}
