/*
 * Serializable, so both maps can be stored and restored as one object. The getters by id read
 * those maps. savePatchResult takes no id, so its key must come from the result itself.
 */
package com.q1.mender.service;

import com.q1.mender.entity.PatchInfo;
import com.q1.mender.entity.PatchResult;

import java.io.Serializable;
import java.util.Map;

/**
 * Patch infos and loaded results by menderId; PatchManager writes it to disk as one object.
 */
public interface PatchService extends Serializable {

    Map<String, PatchInfo> currentPatchInfo();

    Map<String, PatchResult> currentPatchLoadedResult();

    PatchInfo getPatchInfo(String menderId);

    PatchResult getPatchResult(String menderId);

    void put(String menderId, PatchInfo patchInfo);

    void removePatchInfo(String menderId);

    void removePatchResult(String menderId);

    void savePatchResult(PatchResult patchResult);
}
