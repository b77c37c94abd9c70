/*
 * Base activity for share screens: a subclass sets screenShotView to the view to capture, calls
 * initSharePopupWindow once, then calls showSharePopWindow to slide the share popup up from the
 * bottom.
 */
package com.daltetec.xichuangzhu.lean;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.daltetec.xichuangzhu.lean.utils.ScreenshotUtil;

/**
 * Base of the share screens: holds the view to share and the bottom share popup.
 */
public class XCZBaseFragmentActivity extends FragmentActivity {

    /**
     * Captured when Share is tapped; a null view or one not yet laid out gives a save-failed
     * toast.
     */
    public View screenShotView;
    public int isAdd;

    private PopupWindow sharePopupWindow;

    public void initSharePopupWindow() {
        // Repeat calls keep the first popup and its listeners.
        if (sharePopupWindow != null) return;
        View view = getLayoutInflater().inflate(R.layout.popup_share, null);
        sharePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.popup_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenshotUtil.saveBitmapView(XCZBaseFragmentActivity.this, screenShotView, isAdd, true);
                sharePopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopupWindow.dismiss();
            }
        });
    }

    /**
     * Needs initSharePopupWindow first, since the popup field is null until then.
     */
    public void showSharePopWindow() {
        sharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
