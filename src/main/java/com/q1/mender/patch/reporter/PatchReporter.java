/*
 * One hook per step and outcome of the patch flow, each given the menderId and a code in
 * ReportParams. onUpdateCheck alone has no success or failure pair.
 */
package com.q1.mender.patch.reporter;

import com.q1.mender.patch.entity.ReportParams;

/**
 * 补丁汇报接口：检查、下载、解析、安装的结果
 */
public interface PatchReporter {

    void onDownloadFailed(ReportParams params);

    void onDownloadSucceed(ReportParams params);

    void onInstallFailed(ReportParams params);

    void onInstallSucceed(ReportParams params);

    void onParseFailed(ReportParams params);

    void onParseSucceed(ReportParams params);

    void onUpdateCheck(ReportParams params);
}
