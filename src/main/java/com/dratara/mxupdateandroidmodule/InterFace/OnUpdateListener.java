/*
 * Reports the outcome of an action code; a failure also carries an error message.
 */
package com.dratara.mxupdateandroidmodule.InterFace;

public interface OnUpdateListener {
    void success(int action);

    void fail(String error, int action);
}
