/*
 * Nested result of FetchPatchEntity, with a getter only.
 */
package com.q1.mender.patch.entity;

public class FetchResult {

    // 补丁下载地址
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
