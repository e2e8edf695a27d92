/*
 * Fills in BaseParser's two hooks for the dex part of a patch: the directory under this menderId,
 * and the file name the extracted dex gets.
 */
package com.q1.mender.parser.impl;

import android.content.Context;

import com.q1.mender.constant.MenderConstants;
import com.q1.mender.util.MenderFileUtils;

import java.io.File;

/**
 * 解析 dex 补丁
 */
public class DexParser extends BaseParser {

    @Override
    protected File getPatchDirectory(Context context, String menderId) {
        return MenderFileUtils.getDexPatchDirectory(context, menderId);
    }

    @Override
    protected String getPatchName() {
        return MenderConstants.DEX_PATCH_NAME;
    }
}
