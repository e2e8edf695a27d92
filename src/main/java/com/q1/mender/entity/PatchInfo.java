/*
 * Serializable record of one patch: its mender id, base id, version code, contained types and the
 * paths where its parts are installed. Equality and hash code use only menderId, baseId and
 * patchVersionCode. So two records for the same patch version compare equal even when their paths,
 * types or uninstall flag differ.
 */
package com.q1.mender.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Set;

/**
 * patch 的基本信息
 */
public class PatchInfo implements Serializable {

    // Mender 标识
    private String menderId;

    // base apk 唯一标识
    private String baseId;

    // patch 包类型（可能包含 dex、res、so）
    private Set<String> type;

    // patch 待安装地址
    private String originalPatchPath;

    // base 安装地址
    private String mBasePatchDir;

    // resources.apk 安装地址
    private String resPatchPath;

    // patch.dex 安装地址
    private String dexPatchPath;

    // 包名
    private String packageName;

    /**
     * Part of equality, alongside menderId and baseId.
     */
    private int patchVersionCode;

    /**
     * Stays false until setNeedUninstall is called.
     */
    private boolean mNeedUninstall = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PatchInfo patchInfo = (PatchInfo) o;

        // TextUtils.equals treats two nulls as equal, so records that both lack an id can still
        // match on the remaining fields.
        if (!TextUtils.equals(menderId, patchInfo.menderId)) return false;
        if (!TextUtils.equals(baseId, patchInfo.baseId)) return false;
        return patchVersionCode == patchInfo.patchVersionCode;
    }

    public String getBaseId() {
        return baseId;
    }

    public String getBasePatchDir() {
        return mBasePatchDir;
    }

    public String getDexPatchPath() {
        return dexPatchPath;
    }

    public String getMenderId() {
        return menderId;
    }

    public String getOriginalPatchPath() {
        return originalPatchPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPatchVersionCode() {
        return patchVersionCode;
    }

    public String getResPatchPath() {
        return resPatchPath;
    }

    public Set<String> getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal records get equal hash
        // codes; the int is boxed into the array.
        return Arrays.hashCode(new Object[]{menderId, baseId, patchVersionCode});
    }

    public boolean isNeedUninstall() {
        return mNeedUninstall;
    }

    /**
     * Sets the field that getBasePatchDir returns, even though the setter's name does not match
     * it.
     */
    public void setBaseDir(String baseDir) {
        this.mBasePatchDir = baseDir;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public void setDexPatchPath(String dexPatchPath) {
        this.dexPatchPath = dexPatchPath;
    }

    public void setMenderId(String menderId) {
        this.menderId = menderId;
    }

    public void setNeedUninstall(boolean needUninstall) {
        this.mNeedUninstall = needUninstall;
    }

    public void setOriginalPatchPath(String originalPatchPath) {
        this.originalPatchPath = originalPatchPath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPatchVersionCode(int patchVersionCode) {
        this.patchVersionCode = patchVersionCode;
    }

    public void setResPatchPath(String resPatchPath) {
        this.resPatchPath = resPatchPath;
    }

    /**
     * Stores the given set itself, so later changes the caller makes to that set show through
     * getType.
     */
    public void setType(Set<String> type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints only the ids, the type set and the version, leaving out every path and the
        // package name.
        return "PatchInfo{" +
                "menderId='" + menderId + '\'' +
                ", baseId='" + baseId + '\'' +
                ", type=" + type +
                ", patchVersionCode='" + patchVersionCode + '\'' +
                '}';
    }

}
