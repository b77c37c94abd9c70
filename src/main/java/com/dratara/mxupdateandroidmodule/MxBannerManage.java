/*
 * Fetches banner entries for an app id from a fixed HTTP endpoint and hands them to a Backbean
 * callback as two parallel string lists. update builds the URL, AsynNetUtils.get delivers the body
 * to a callback, and toJsonObject turns that body into a Bannerbean whose code decides whether any
 * images are copied out. A null body or any parsed code other than 200 reaches the caller as empty
 * lists.
 */
package com.dratara.mxupdateandroidmodule;

import android.app.Activity;

import com.dratara.mxupdateandroidmodule.InterFace.OnUpdateListener;
import com.dratara.mxupdateandroidmodule.bean.Bannerbean;
import com.dratara.mxupdateandroidmodule.utils.AsynNetUtils;
import com.dratara.mxupdateandroidmodule.utils.Backbean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MxBannerManage {
    /**
     * Default listener: it finishes the held activity only when success reports action 2, and it
     * ignores failures.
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
    /**
     * Activity passed to the constructor; in this class only the default listener uses it, to
     * finish it.
     */
    private Activity context;


    public MxBannerManage(Activity context) {
        this.context = context;

    }




    /**
     * Puts appid between two slashes, so appid abc gives .../ADMApp/abc/, and returns at once; the
     * result arrives later through banner.
     */
    public void update(String appid, final Backbean banner) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("http://banner.example/ADMApp/").append(appid).append("/");
        AsynNetUtils.get(stringBuffer.toString(), new AsynNetUtils.Callback() {
            @Override
            public void onResponse(final String response) {

                if (response != null) {
                    final Bannerbean bannerbean = toJsonObject(response);
                    // Index i of images and of downs come from the same ImagesBean, so callers can
                    // pair a banner with its download link by position.
                    if (bannerbean.getCode() == 200) {
                        ArrayList<String> images = new ArrayList<>();
                        ArrayList<String> downs = new ArrayList<>();
                        for (Bannerbean.DataBean.ImagesBean imagesBean : bannerbean.getData().getImages()) {
                            images.add(imagesBean.getBanner_url());
                            downs.add(imagesBean.getDown_url());
                        }
                        banner.Callblackbean(images,downs);
                    } else if (bannerbean.getCode() == 403) {
                        ArrayList<String> images = new ArrayList<>();
                        ArrayList<String> downs = new ArrayList<>();
                        banner.Callblackbean(images,downs);
                    } else {
                        ArrayList<String> images = new ArrayList<>();
                        ArrayList<String> downs = new ArrayList<>();
                        banner.Callblackbean(images,downs);
                    }


                } else {
                    banner.Callblackbean(new ArrayList<String>(), new ArrayList<String>());
                }
            }
        });
    }


    /**
     * Reads data and images only when code is 200. Any missing key or malformed JSON resets code
     * to -1, so a code of 200 without an images array yields -1 and therefore empty lists in
     * update.
     */
    private Bannerbean toJsonObject(String response) {
        Bannerbean bannerbean = new Bannerbean();
        Bannerbean.DataBean result = new Bannerbean.DataBean();

        try {
            JSONObject jsonObject = new JSONObject(response);
            bannerbean.setCode(jsonObject.getInt("code"));
            if (jsonObject.getString("code").equals(String.valueOf(200))) {
                JSONObject jsonObjectResult = jsonObject.getJSONObject("data");
                result.setAppid(jsonObjectResult.getString("appid"));
                result.setActive(jsonObjectResult.getBoolean("active"));
                result.setDownload_link(jsonObjectResult.getString("download_link"));
                JSONArray data = jsonObjectResult.getJSONArray("images");
                List<Bannerbean.DataBean.ImagesBean> mdata = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject value = data.getJSONObject(i);
                    String banner_url = value.getString("banner_url");
                    String down_url = value.getString("down_url");
                    Bannerbean.DataBean.ImagesBean mda = new Bannerbean.DataBean.ImagesBean();
                    mda.setBanner_url(banner_url);
                    mda.setDown_url(down_url);
                    mdata.add(mda);

                }
                result.setImages(mdata);

            }
            // Data is attached even for non-200 codes, but its images are then never set.
            bannerbean.setData(result);
        } catch (JSONException e) {
            e.printStackTrace();
            bannerbean.setCode(-1);

        }
        return bannerbean;
    }


}
