/*
 * Handles the outcome of the head request issued from DownloadTaskListener for one DownloadInfo.
 * On success it copies the returned URL, stamp, path, verify value and service type into the info,
 * tags the info with the page and scene, starts the download and reports success. On skip or error
 * it starts the download with the info unchanged. Verify and request failures only report
 * statistics and start nothing.
 */
package com.evdabex.app.hmmvp.pdt;

import com.evdabex.app.bean.DownloadInfo;

import downloader.DownloadHelper;

import download.StatisticsReporter;


import model.HeadResult;

class HeadRequestCallback implements request.HeadRequestCallback {

    final DownloadTaskListener taskListener;
    final DownloadInfo info;

    HeadRequestCallback(DownloadTaskListener taskListener, DownloadInfo info) {
        this.taskListener = taskListener;
        this.info = info;
    }

    @Override
    public void onSuccess(HeadResult bean) {
        // The info is rewritten before startDownload, so the download uses the URL from the head
        // result rather than the one first received.
        info.setDownload_url(bean.getDownloadUrl());
        info.setHeadstamp(bean.getHeadstamp());
        info.setHeadpath(bean.getHeadpath());
        info.setVerify(bean.getVerify());
        info.setTypeService(bean.getTypeService());
        info.setBc_sence("head_request");
        info.setBc_position("pdt_page");
        info.setUserTc(true);
        DownloadHelper.startDownload(false, taskListener.confirm.mod, info);
        // The success report is sent after the download has been handed off, and it carries the
        // head result's URL and service type.
        StatisticsReporter.report(StatisticsReporter.HEAD_SUCCESS, "pdt_page", "head_request", bean.getDownloadUrl(), 1, 0, "", 0,
                info.getFullsize(), -1L, "", info.getPackage_name(), bean.getTypeService(), -1, -1L);
    }

    @Override
    public void onSkip() {
        DownloadHelper.startDownload(false, taskListener.confirm.mod, info);
    }

    @Override
    public void onVerifyFailed(HeadResult bean) {
        StatisticsReporter.report(StatisticsReporter.HEAD_VERIFY_FAIL, "pdt_page", "head_request", bean.getDownloadUrl(), 1, 0, "", 0,
                info.getFullsize(), -1L, "", info.getPackage_name(), bean.getTypeService(), -1, -1L);
    }

    @Override
    public void onRequestFailed() {
        // No head result exists on this path, so the report uses the info's own URL and an empty
        // service type.
        StatisticsReporter.report(StatisticsReporter.HEAD_FAIL, "pdt_page", "head_request", info.getDownload_url(), 1, 0, "", 0,
                info.getFullsize(), -1L, "", info.getPackage_name(), "", -1, -1L);
    }

    @Override
    public void onError(String message) {
        DownloadHelper.startDownload(false, taskListener.confirm.mod, info);
    }
}
