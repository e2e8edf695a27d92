/*
 * Only codes 1001 and 1002 mean a patch exists, so result should be read only for those. It has
 * getters only.
 */
package com.q1.mender.patch.entity;

/**
 * Reply of the fetch-patch request: errorCode 1000 (no patch), 1001 (a patch), 1002 (a new patch).
 */
public class FetchPatchEntity {

    private int errorCode;
    private FetchResult result;

    public int getErrorCode() {
        return errorCode;
    }

    public FetchResult getResult() {
        return result;
    }
}
