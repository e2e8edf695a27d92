/*
 * Size and string constants shared across the patch code: keys, patch type names, directory and
 * file names, and file suffixes.
 */
package com.q1.mender.constant;

public class MenderConstants {

    /**
     * 1024 * 1024 = 1,048,576, a one-mebibyte buffer.
     */
    public static final int BUFFER_SIZE = 1024 * 1024;

    public static final String MENDER_ID = "menderId";
    public static final String BASE_ID = "baseId";
    public static final String RESOURCES = "mResources";

    /**
     * TYPE is a key whose values are the three type names below. PatchInfo keeps a set of such
     * names, since one patch may hold several parts.
     */
    public static final String TYPE = "type";
    public static final String TYPE_RES = "res";
    public static final String TYPE_DEX = "dex";
    public static final String TYPE_SO = "so";

    /**
     * Subdirectory names. RES_PATH and DEX_PATH share their text with TYPE_RES and TYPE_DEX, but
     * they are separate constants and can change independently.
     */
    public static final String ODEX_PATH = "odex";
    public static final String RES_PATH = "res";
    public static final String DEX_PATH = "dex";
    public static final String SO_PATH = "so";
    public static final String OPT_DIR = "opt";

    public static final String DEX_SUFFIX = ".dex";
    public static final String APK_SUFFIX = ".apk";
    public static final String ODEX_SUFFIX = ".odex";
    public static final String JAR_SUFFIX = ".jar";

    /**
     * Defined through APK_SUFFIX, so patch files carry the .apk suffix and follow any change to
     * it.
     */
    public static final String PATCH_SUFFIX = APK_SUFFIX;
    public static final String PATCH_DIRECTORY_NAME = "mender";
    public static final String PATCH_BASE_NAME = "patch-";
    public static final String PATCH_INFO_NAME = "mender_patch.info";
    public static final String PATCH_INFO_LOCK_NAME = "info.lock";
    public static final String TEMP_PATCH_NAME = "temp_patch.apk";
    /**
     * A path inside the patch archive, unlike the plain file names around it.
     */
    public static final String PATCH_PACKAGE_INFO_FILE = "assets/package_info";
    public static final String RES_PATCH_NAME = "resources.apk";
    public static final String DEX_PATCH_NAME = "patch.dex";
    public static final String SO_PATCH_NAME = "libs";

    public static final String FILE_NAME_MENDER_INFO = ".menderInfo";

    public static final String MANIFEST_MENDER_ID = "MENDER_ID";

    /**
     * A fully qualified class name and a field name, held as strings rather than as class
     * references.
     */
    public static final String CHECK_DEX_CLASS = "com.q1.mender.loader.MenderTestDexLoad";
    public static final String CHECK_DEX_FIELD = "isPatch";
}
