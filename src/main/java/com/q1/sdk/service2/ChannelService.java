/*
 * Gives access to the channel ids radid and rsid: read them, store new ones, or take them from the
 * clipboard.
 */
package com.q1.sdk.service2;

import android.content.Context;

public interface ChannelService {
    /**
     * radid
     *
     * @return radid
     */
    String getRadid();
    /**
     * 检查并读取剪切板中的渠道号
     */
    void checkClipboard(Context context);
    
    /**
     * 保存渠道号 radid 与 rsid
     */
    void saveChannelIds(String radid, String rsid);
    
    /**
     * rsid
     *
     * @return rsid
     */
    String getRsid();
    
}
