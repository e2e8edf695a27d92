/*
 * Turns one received patch file into stored patch state on a background thread. run decrypts the
 * file, writes the plain bytes to a fixed temp file and reads a PatchInfo from it. parserInternal
 * compares that info with what PatchManager holds, unpacks dex and resource parts into a directory
 * tied to the mender id, and saves the info. parserInternal only sets codes; run does the
 * dispatching.
 */
package com.q1.mender.request;

import android.content.Context;
import android.text.TextUtils;

import com.q1.common.util.DigestUtils;
import com.q1.common.util.FileIOUtils;
import com.q1.common.util.FileUtils;
import com.q1.mender.callback.CallbackMgr;
import com.q1.mender.constant.CommonResultCode;
import com.q1.mender.core.Mender;
import com.q1.mender.entity.ParseResult;
import com.q1.mender.entity.PatchInfo;
import com.q1.mender.helper.Decryptor;
import com.q1.mender.manager.PatchManager;
import com.q1.mender.parser.impl.DexParser;
import com.q1.mender.parser.impl.PatchFileParserImpl;
import com.q1.mender.parser.impl.ResParser;
import com.q1.mender.util.LogUtils;
import com.q1.mender.util.MenderFileUtils;
import com.q1.mender.util.SignUtils;

import java.io.File;
import java.util.Set;

public class ParserRequest implements Runnable {
    private final File mPatchFile;
    /**
     * Every request uses this same path. It is deleted only after parserInternal, because
     * DexParser and ResParser read from it.
     */
    private final File mTempFile;
    private final ParseResult mResult;

    public ParserRequest(Context context, File patchFile,
                         ParseResult result) {
        mResult = result;
        mPatchFile = patchFile;
        File cacheDir = context.getCacheDir();
        mTempFile = new File(cacheDir, "temp_patch.apk");
    }

    private void dispatchParseError(int code) {
        mResult.setCode(code);
        CallbackMgr.dispatchParseResult(mResult);
    }

    private void parserInternal(PatchInfo patchInfo) {
        if (patchInfo == null) {
            mResult.setCode(CommonResultCode.CODE_PATCH_INFO_FILE_PARSE_FAILED);
            LogUtils.d("patchInfo is null");
            return;
        }

        String menderId = patchInfo.getMenderId();
        LogUtils.d("menderId: " + menderId);

        if (TextUtils.isEmpty(menderId)) {
            mResult.setCode(CommonResultCode.CODE_PATCH_INFO_FILE_LACK_MENDER_ID);
            LogUtils.d("MenderId is null");
            return;
        }

        // This is the MD5 of the encrypted original, not of the decrypted copy, and it is set
        // before the comparison with the stored info.
        patchInfo.setBaseId(SignUtils.md5FileHexString(mPatchFile.getAbsolutePath()));
        LogUtils.d("now: " + patchInfo.toString());

        Mender mender = Mender.with(menderId);
        Context context = mender.getContext();

        PatchManager patchManager = PatchManager.getInstance(context);
        PatchInfo oldPatchInfo = patchManager.getPatchInfo(menderId);
        LogUtils.d("oldPatchInfo: " + oldPatchInfo);
        if (patchInfo.equals(oldPatchInfo)) {
            mResult.setCode(CommonResultCode.CODE_PATCH_FILE_ALREADY_PARSED);
            LogUtils.d("the patch you want to load had been already parsed");
            return;
        }

        // Only a strictly lower version code is rejected. An equal version whose info differs goes
        // on to be parsed and saved.
        if (oldPatchInfo != null &&
                patchInfo.getPatchVersionCode() < oldPatchInfo.getPatchVersionCode()) {
            mResult.setCode(CommonResultCode.CODE_PATCH_VERSION_TOO_OLD);
            LogUtils.d("the patch you want to load patch version is too old");
            return;
        }

        // Built only from the mender id, so every patch for one id goes to the same directory.
        String patchName = "patch-" + DigestUtils.getMD5(menderId.getBytes()).substring(0, 8);
        File patchDir = MenderFileUtils.getPatchBaseDirectory(context, patchName);
        patchInfo.setBaseDir(patchDir.getAbsolutePath());

        // Dex is unpacked before resources, and a dex failure returns before resources are tried.
        // saveParsedPatchInfo is reached only when every listed type succeeded. A type set with
        // neither entry saves info with no patch paths.
        Set<String> types = patchInfo.getType();
        if (types.contains("dex")) {
            String patchPath = new DexParser().parse(context, mTempFile, patchName);
            patchInfo.setDexPatchPath(patchPath);

            if (!MenderFileUtils.isLegalPatch(patchPath, ".dex")) {
                mResult.setCode(CommonResultCode.CODE_DEX_PATCH_PARSE_FAILED);
                return;
            }
        }

        if (types.contains("res")) {
            String patchPath = new ResParser().parse(context, mTempFile, patchName);
            patchInfo.setResPatchPath(patchPath);

            if (!MenderFileUtils.isLegalPatch(patchPath, "resources.apk")) {
                mResult.setCode(CommonResultCode.CODE_RES_PATCH_PARSE_FAILED);
                return;
            }
        }

        patchManager.saveParsedPatchInfo(patchInfo);
        mResult.setCode(CommonResultCode.CODE_OK);

        LogUtils.d("menderId: " + menderId + ", " + patchName + " parsed successful");
    }

    @Override
    public void run() {
        PatchInfo patchInfo = null;
        try {
            Decryptor decryptor = new Decryptor("KEY_HERE");

            byte[] bytes = decryptor.decrypt(mPatchFile);
            // A null or empty result from decrypting is treated as failure, since nothing could be
            // written or parsed.
            if (bytes == null || bytes.length == 0) {
                dispatchParseError(CommonResultCode.CODE_PATCH_FILE_DECRYPT_ERROR);
                return;
            }

            FileIOUtils.writeBytes(mTempFile, bytes);
            patchInfo = new PatchFileParserImpl().parse(mTempFile);
            patchInfo.setOriginalPatchPath(mPatchFile.getAbsolutePath());
        } catch (Exception e) {
            dispatchParseError(CommonResultCode.CODE_PATCH_FILE_DECRYPT_ERROR);
            return;
        }

        mResult.setPatchInfo(patchInfo);
        parserInternal(patchInfo);
        CallbackMgr.dispatchParseResult(mResult);
        FileUtils.deleteFile(mTempFile);
    }
}
