/*
 * Nested data holder for a banner reply: a code, and a data block with an app id, an active flag,
 * a download link and a list of images, where each image pairs a banner address with a download
 * address.
 */
package com.dratara.mxupdateandroidmodule.bean;

import java.util.List;

public class Bannerbean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * These three have setters only, so nothing here reads them.
         */
        private String appid;
        private boolean active;
        private String download_link;
        /**
         * Null until setImages is called.
         */
        private List<ImagesBean> images;

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setDownload_link(String download_link) {
            this.download_link = download_link;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<ImagesBean> images) {
            this.images = images;
        }

        /**
         * One banner: its picture address and its download address.
         */
        public static class ImagesBean {
            private String banner_url;
            private String down_url;

            public String getBanner_url() {
                return banner_url;
            }

            public void setBanner_url(String banner_url) {
                this.banner_url = banner_url;
            }

            public String getDown_url() {
                return down_url;
            }

            public void setDown_url(String down_url) {
                this.down_url = down_url;
            }
        }
    }
}
