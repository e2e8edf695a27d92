/*
 * Fills in BaseParser's two hooks for the resource part of a patch: the directory under this
 * menderId, and the file name the extracted resources get.
 */
package com.q1.mender.parser.impl;

import android.content.Context;

import com.q1.mender.constant.MenderConstants;
import com.q1.mender.util.MenderFileUtils;

import java.io.File;

/**
 * 解析资源补丁
 */
public class ResParser extends BaseParser {

    @Override
    protected File getPatchDirectory(Context context, String menderId) {
        return MenderFileUtils.getResPatchDirectory(context, menderId);
    }

    @Override
    protected String getPatchName() {
        return MenderConstants.RES_PATCH_NAME;
    }
}
