/*
 * Data holder for an app status reply: a numeric code, a message, update and web-page flags, and
 * their addresses, with accessors named after its underscored fields; msg has a setter only.
 */
package com.dratara.mxupdateandroidmodule.bean;

public class AppStatusInfo {
    private int code;
    private String msg;
    /**
     * Both flags are held as strings, not booleans.
     */
    private String is_wap;
    private String is_update;
    private String update_url;
    private String wap_url;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIs_wap() {
        return is_wap;
    }

    public void setIs_wap(String is_wap) {
        this.is_wap = is_wap;
    }

    public String getIs_update() {
        return is_update;
    }

    public void setIs_update(String is_update) {
        this.is_update = is_update;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public String getWap_url() {
        return wap_url;
    }

    public void setWap_url(String wap_url) {
        this.wap_url = wap_url;
    }
}
