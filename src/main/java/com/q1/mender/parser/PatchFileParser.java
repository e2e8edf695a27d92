/*
 * Reads a whole patch file into the PatchInfo that installers consume.
 */
package com.q1.mender.parser;

import com.q1.mender.entity.PatchInfo;

import java.io.File;

public interface PatchFileParser {

    PatchInfo parse(File patchFile);
}
