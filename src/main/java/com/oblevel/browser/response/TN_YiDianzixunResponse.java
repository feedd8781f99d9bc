/*
 * Top-level envelope of a feed response, holding status fields and the TN_YiDianzixunItemBean
 * entries under the result key. Every member is a plain getter or setter.
 */
package com.oblevel.browser.response;

import java.util.List;

public class TN_YiDianzixunResponse {

    private String channel;
    private int code;
    private String cookie;
    private String fromid;
    private String status;
    private String yd_userid;
    /**
     * Returned by reference from getResult. An empty JSON array gives an empty list and a missing
     * key gives null, so both cases need handling before iterating.
     */
    private List<TN_YiDianzixunItemBean> result;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getYd_userid() {
        return yd_userid;
    }

    public void setYd_userid(String yd_userid) {
        this.yd_userid = yd_userid;
    }

    public List<TN_YiDianzixunItemBean> getResult() {
        return result;
    }

    public void setResult(List<TN_YiDianzixunItemBean> result) {
        this.result = result;
    }


}
