/*
 * Once storage permission is granted, starts the update download through the creating
 * UpdateButtonClick's activity and update info.
 */
package com.evdabex.app.hmmvp.main;

import app.util.PermissionUtil;

class DownloadPermissionCallback implements PermissionUtil.PermissionCallback {
    final UpdateButtonClick buttonClick;

    DownloadPermissionCallback(UpdateButtonClick buttonClick) {
        this.buttonClick = buttonClick;
    }

    @Override
    public void onGranted() {
        buttonClick.activity.directDownload(buttonClick.updateInfo);
    }
}
