/*
 * UpdateManager calls fileFinish once the installer starts, and fileFail when the download fails.
 */
package com.dratara.mxupdateandroidmodule.InterFace;

public interface OnFileChangeListener {
    void fileFinish();

    void fileFail();
}
