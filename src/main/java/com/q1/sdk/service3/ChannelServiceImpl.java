/*
 * Holds the channel ids radid and rsid for the session. The constructor reads each id from local
 * storage (Q1SpUtils) and falls back to manifest metadata (Q1MetaUtils). checkClipboard can take
 * them once from copied text on first start, and saveChannelIds overrides them. Both write through
 * to storage, so a later instance reads the new values first.
 */
package com.q1.sdk.service3;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.q1.sdk.core.SdkController;
import com.q1.sdk.service2.ChannelService;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1SpUtils;

public class ChannelServiceImpl implements ChannelService {
    public static final String TAG = "ChannelService";
    
    /*** radid，从本地缓存、Meta 配置或剪切板获取。<p>*/
    private String radid;
    /*** rsid，从本地缓存、Meta 配置或剪切板获取。<p>*/
    private String rsid;
    
    public ChannelServiceImpl() {
        radid = Q1SpUtils.getRadid();
        rsid = Q1SpUtils.getRsid();
        // Each id falls back on its own, so a stored radid can be paired with an rsid from
        // metadata.
        if (TextUtils.isEmpty(radid)) {
            radid = Q1MetaUtils.radid();
        }
        if (TextUtils.isEmpty(rsid)) {
            rsid = Q1MetaUtils.rsid();
        }
    }
    
    @Override
    public String getRadid() {
        return radid;
    }
    
    @Override
    public void checkClipboard(Context context) {
        // 首次启动时读取剪切板
        if (Q1SpUtils.getStartNum() < 1) {
            ClipboardManager cmb = (ClipboardManager) SdkController.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // 有数据
            if (cmb.hasPrimaryClip()) {
                ClipData pcData = cmb.getPrimaryClip();
                if (pcData != null) {
                    // Only the first clip item is examined.
                    ClipData.Item item = pcData.getItemAt(0);
                    if (item != null) {
                        CharSequence cs = item.getText();
                        if (!TextUtils.isEmpty(cs)) {
                            String str = cs.toString();
                            // 去掉首尾字符后按 radid:rsid 解析
                            if (MatcherUtils.matchRadidAndRsid(str)) {
                                // For matched text, the first and last characters are dropped and
                                // the rest is split on ':'. An inner part of 12:34 gives radid 12
                                // and rsid 34. Any other number of parts leaves the ids and the
                                // clipboard unchanged.
                                String[] arr = str.substring(1, str.length() - 1).split(":");
                                if (arr.length == 2) {
                                    // 如果剪贴板的radid和已有的相同且当前没有rsid，或者当前没有有效radid，则更新
                                    if (radid.equals(arr[0]) && TextUtils.isEmpty(rsid) || TextUtils.isEmpty(radid)) {
                                        radid = arr[0];
                                        rsid = arr[1];
                                        Q1SpUtils.saveRadid(radid);
                                        Q1SpUtils.saveRsid(rsid);
                                    }
                                    // 读取后，置空
                                    ClipData clipData = ClipData.newPlainText("clear text copy", "");
                                    cmb.setPrimaryClip(clipData);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public String getRsid() {
        return rsid;
    }
    
    @Override
    public void saveChannelIds(String newRadid, String newRsid) {
        // Empty or null arguments are skipped, so the existing id stays both in memory and in
        // storage.
        if (!TextUtils.isEmpty(newRadid)) {
            Q1SpUtils.saveRadid(newRadid);
            this.radid = newRadid;
        }
        if (!TextUtils.isEmpty(newRsid)) {
            Q1SpUtils.saveRsid(newRsid);
            this.rsid = newRsid;
        }
    }
}
