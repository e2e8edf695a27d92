/*
 * The whole file is read into memory before hashing, so memory use grows with file size.
 */
package com.q1.mender.util;

import com.q1.common.util.DigestUtils;
import com.q1.common.util.FileIOUtils;

public class SignUtils {

    /**
     * Lower-case hex MD5 of the file's content; a file that can't be read gives null.
     */
    public static String md5FileHexString(String filePath) {
        byte[] bytes = FileIOUtils.readBytes(filePath);
        // null means the file could not be read. An empty string from DigestUtils means MD5 was
        // unavailable.
        return bytes == null ? null : DigestUtils.getMD5(bytes);
    }
}
