/*
 * Extracts one part of a received patch file for a given menderId.
 */
package com.q1.mender.parser;

import android.content.Context;

import java.io.File;

public interface IParser {

    /**
     * Extracts this parser's part of the patch file and returns the extracted file's path, or null.
     */
    String parse(Context context, File patchFile, String menderId);
}
