/*
 * Asks a fixed HTTPS endpoint about an app id and, depending on the reply, either downloads an
 * update or opens a web page. update fetches a Base64-encoded body through AsynNetUtils and
 * decodes it, and toJsonObject parses the JSON into an AppStatusInfo. With code 200, is_update "1"
 * starts updateApp; otherwise is_wap "1" launches WabActivity with wap_url. Download outcomes and
 * empty replies are reported to the onUpdateListener field, which callers may replace, while the
 * remaining methods are standalone package-manager queries.
 */
package com.dratara.mxupdateandroidmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.dratara.mxupdateandroidmodule.InterFace.OnFileChangeListener;
import com.dratara.mxupdateandroidmodule.InterFace.OnUpdateListener;
import com.dratara.mxupdateandroidmodule.activity.WabActivity;
import com.dratara.mxupdateandroidmodule.bean.AppStatusInfo;
import com.dratara.mxupdateandroidmodule.utils.AsynNetUtils;
import com.dratara.mxupdateandroidmodule.utils.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MxUpdateManage {
    private static final String TAG = "MxUpdateManage";
    /**
     * Default listener: it finishes context only on success with action 2. The download path
     * reports success with action 1, so by default a finished download does not close the
     * activity.
     */
    private OnUpdateListener onUpdateListener = new OnUpdateListener() {
        @Override
        public void success(int action) {
            if (action == 2) {
                context.finish();
            }

        }

        @Override
        public void fail(String error, int action) {

        }
    };
    private Activity context;


    public MxUpdateManage(Activity context) {
        this.context = context;

    }


    /**
     * Each use of the listener is null-checked, so passing null silences all reports.
     */
    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }


    /**
     * mainActivity is used only to start WabActivity, while downloads use the constructor's
     * context.
     */
    public void update(String appid, final Activity mainActivity) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://update.example/back/api.php?app_id=").append(appid);
        AsynNetUtils.get(stringBuffer.toString(), new AsynNetUtils.Callback() {
            @Override
            public void onResponse(final String response) {
                if (response != null) {
                    final String decoded;
                    try {
                        // Decodes with the platform default charset; Base64.decode throws
                        // IllegalArgumentException on malformed input, which is caught below.
                        decoded = new String(Base64.decode(response.getBytes(), Base64.DEFAULT));
                    } catch (IllegalArgumentException e) {//不是Base64，同没有返回内容
                        // Re-entering with null sends bad Base64 down the same fail path, with
                        // action 2, as an empty reply.
                        onResponse(null);
                        return;
                    }

                    AppStatusInfo appStatusInfo = toJsonObject(decoded);
                    String isshowwap = appStatusInfo.getIs_wap();
                    String isup = appStatusInfo.getIs_update();
                    String update_url = appStatusInfo.getUpdate_url();
                    // Any code other than 200, including -1 from a parse error, does nothing and
                    // calls no listener. is_update wins over is_wap when both are "1".
                    if (appStatusInfo.getCode() == 200) {//成功
                        if (isup.equals("1")) {//下载APP
                            updateApp(update_url,1);
                        } else if (isshowwap.equals("1")) {
                            String wap_url = appStatusInfo.getWap_url();

                            Intent intent = new Intent(mainActivity, WabActivity.class);
                            intent.putExtra("url", wap_url);
                            mainActivity.startActivity(intent);
                        }

                    }


                } else {//没有返回内容认为是失败
                    if (onUpdateListener != null) {
                        onUpdateListener.fail("下载失败", 2);
                    }

                }
            }
        });
    }

    /**
     * 检查是否安装了对应包名的App
     */
    private boolean checkAppInstalled(Context context, String pkgName) {

        // Null or empty names return false before the package manager is queried.
        if (pkgName == null || pkgName.isEmpty()) {

            return false;

        }

        PackageManager packageManager = context.getPackageManager();

        // Flag 0 asks for no extra package details; the loop below scans linearly for an exact
        // name match.
        List<PackageInfo> info = packageManager.getInstalledPackages(0);

        if (info == null || info.isEmpty()) {

            return false;

        }

        for (int i = 0; i < info.size(); i++) {

            if (pkgName.equals(info.get(i).packageName)) {

                return true;

            }

        }

        return false;

    }


    /**
     * 下载APK
     */
    private void updateApp(String downloadUrl,int type) {
        // A new UpdateManager is made on each call, bound to the constructor's activity, and its
        // file callbacks are mapped to success(1) and to fail with action 2.
        UpdateManager updateManager = new UpdateManager(context);

        updateManager.setOnUpdateListener(new OnFileChangeListener() {
            @Override
            public void fileFinish() {
                if (onUpdateListener != null) {
                    onUpdateListener.success(1);//下载完成
                }
            }

            @Override
            public void fileFail() {
                if (onUpdateListener != null) {
                    onUpdateListener.fail("下载失败", 2);//下载失败
                }
            }
        });
        updateManager.setUrl(downloadUrl);
        // type 0 calls update(false) and any other value calls the no-argument update; the only
        // caller passes 1.
        if (type==0){
            updateManager.update(false);
        }else {
            updateManager.update();
        }
    }

    /**
     * Keys are read in order, so a missing later key leaves earlier fields set but overwrites code
     * with -1 and puts the exception text in msg. For example, a body lacking wap_url still has
     * is_update filled, but update ignores it because code is -1.
     */
    private AppStatusInfo toJsonObject(String response) {
        AppStatusInfo appStatusInfo = new AppStatusInfo();

        try {
            JSONObject jsonObject = new JSONObject(response);

            appStatusInfo.setCode(jsonObject.getInt("code"));

            appStatusInfo.setIs_wap(jsonObject.getString("is_wap"));

            appStatusInfo.setIs_update(jsonObject.getString("is_update"));

            appStatusInfo.setUpdate_url(jsonObject.getString("update_url"));

            appStatusInfo.setMsg(jsonObject.getString("msg"));
            appStatusInfo.setWap_url(jsonObject.getString("wap_url"));

        } catch (JSONException e) {
            e.printStackTrace();
            appStatusInfo.setCode(-1);
            appStatusInfo.setMsg(e.getMessage());

        }
        return appStatusInfo;
    }

    /**
     * 判断某个应用程序是否安装了
     *
     * @param context     上下文
     * @param packageName 应用程序的包名
     * @return true为安装了，false为没有安装
     */
    public static boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Copies each installed package name into a list; a null package list yields false for
            // any name.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有想要判断的包名，有则返回true，没有则返回false
        return packageNames.contains(packageName);
    }

    public int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays 1 if this app's own package info cannot be found.
        int versionCode = 1;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


}
