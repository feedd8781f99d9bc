/*
 * Holds one app data response: an int code, status and message strings, and six lists of nested
 * records for news tabs, video tabs, configuration, skins, module versions and splash entries.
 * Each outer field has a getter and setter that read or assign it directly with no checks, and
 * each list getter hands back the very list its setter stored. The nested classes are static, so
 * each record can be created and filled on its own without an AppDataBean. ConfigBean and
 * SplashBean give some fields starting values that hold until a setter replaces them, while all
 * other fields start at Java defaults.
 */
package com.oblevel.browser.response;

import com.oblevel.browser.request.SdkCallBackFactory;

import java.util.List;

import unnamed.Column;

public class AppDataBean {

    /**
     * Starts at 0 when never set; nothing here links its value to status or message, so callers
     * must read each on its own terms.
     */
    private int code;
    private String status;
    /**
     * Each list field starts null, so getTab_news and the other list getters return null rather
     * than an empty list until a setter runs; check for null before iterating.
     */
    private List<TabNewsBean> tab_news;
    private List<TabVideoBean> tab_video;
    private List<ConfigBean> config;
    private List<SkinBean> skin;
    private List<AllVersionBean> all_version;
    private String message;
    private List<SplashBean> splash;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes what
     * this bean holds.
     */
    public List<TabNewsBean> getTab_news() {
        return tab_news;
    }

    /**
     * Keeps the caller's list by reference: later changes to that list show through getTab_news,
     * and passing null puts the field back to its starting state.
     */
    public void setTab_news(List<TabNewsBean> tab_news) {
        this.tab_news = tab_news;
    }

    public List<TabVideoBean> getTab_video() {
        return tab_video;
    }

    public void setTab_video(List<TabVideoBean> tab_video) {
        this.tab_video = tab_video;
    }

    public List<ConfigBean> getConfig() {
        return config;
    }

    public void setConfig(List<ConfigBean> config) {
        this.config = config;
    }

    public List<SkinBean> getSkin() {
        return skin;
    }

    public void setSkin(List<SkinBean> skin) {
        this.skin = skin;
    }

    public List<AllVersionBean> getAll_version() {
        return all_version;
    }

    public void setAll_version(List<AllVersionBean> all_version) {
        this.all_version = all_version;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<SplashBean> getSplash() {
        return splash;
    }

    public void setSplash(List<SplashBean> splash) {
        this.splash = splash;
    }

    /**
     * One news tab record; each of its eight fields carries the Column annotation imported from
     * unnamed.Column, whereas TabVideoBean declares the same names and types without it.
     */
    public static class TabNewsBean {

        @Column
        private String tab_create_time;
        @Column
        private int tab_fixed;
        @Column
        private String tab_name;
        @Column
        private int tab_provider_value;
        @Column
        private int tab_sort;
        @Column
        private int tab_type;
        @Column
        private String tab_value_value;
        /**
         * Starts at 0 until set_id runs; the accessor names get_id and set_id follow the field
         * name, underscore included.
         */
        @Column
        private int _id;

        public String getTab_create_time() {
            return tab_create_time;
        }

        public void setTab_create_time(String tab_create_time) {
            this.tab_create_time = tab_create_time;
        }

        public int getTab_fixed() {
            return tab_fixed;
        }

        public void setTab_fixed(int tab_fixed) {
            this.tab_fixed = tab_fixed;
        }

        public String getTab_name() {
            return tab_name;
        }

        public void setTab_name(String tab_name) {
            this.tab_name = tab_name;
        }

        public int getTab_provider_value() {
            return tab_provider_value;
        }

        public void setTab_provider_value(int tab_provider_value) {
            this.tab_provider_value = tab_provider_value;
        }

        public int getTab_sort() {
            return tab_sort;
        }

        public void setTab_sort(int tab_sort) {
            this.tab_sort = tab_sort;
        }

        public int getTab_type() {
            return tab_type;
        }

        public void setTab_type(int tab_type) {
            this.tab_type = tab_type;
        }

        public String getTab_value_value() {
            return tab_value_value;
        }

        public void setTab_value_value(String tab_value_value) {
            this.tab_value_value = tab_value_value;
        }

        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }

        /**
         * Prints fields in a fixed order that differs from declaration order, wrapping string
         * fields in single quotes and leaving ints bare, with a null string printed as 'null'. For
         * example _id 3, tab_name News, tab_sort 1 and the rest unset gives TabNewsBean{_id=3,
         * tab_name='News', tab_value_value='null', tab_sort=1, tab_provider_value=0, tab_type=0,
         * tab_fixed=0, tab_create_time='null'}.
         */
        @Override
        public String toString() {
            return "TabNewsBean{" +
                    "_id=" + _id +
                    ", tab_name='" + tab_name + '\'' +
                    ", tab_value_value='" + tab_value_value + '\'' +
                    ", tab_sort=" + tab_sort +
                    ", tab_provider_value=" + tab_provider_value +
                    ", tab_type=" + tab_type +
                    ", tab_fixed=" + tab_fixed +
                    ", tab_create_time='" + tab_create_time + '\'' +
                    '}';
        }
    }

    /**
     * Same eight fields and types as TabNewsBean but a separate class, so a List<TabNewsBean>
     * cannot be passed to setTab_video and values must be copied field by field to move between
     * the two.
     */
    public static class TabVideoBean {

        private String tab_create_time;
        private int tab_fixed;
        private String tab_name;
        private int tab_provider_value;
        private int tab_sort;
        private int tab_type;
        private String tab_value_value;
        private int _id;

        public String getTab_create_time() {
            return tab_create_time;
        }

        public void setTab_create_time(String tab_create_time) {
            this.tab_create_time = tab_create_time;
        }

        public int getTab_fixed() {
            return tab_fixed;
        }

        public void setTab_fixed(int tab_fixed) {
            this.tab_fixed = tab_fixed;
        }

        public String getTab_name() {
            return tab_name;
        }

        public void setTab_name(String tab_name) {
            this.tab_name = tab_name;
        }

        public int getTab_provider_value() {
            return tab_provider_value;
        }

        public void setTab_provider_value(int tab_provider_value) {
            this.tab_provider_value = tab_provider_value;
        }

        public int getTab_sort() {
            return tab_sort;
        }

        public void setTab_sort(int tab_sort) {
            this.tab_sort = tab_sort;
        }

        public int getTab_type() {
            return tab_type;
        }

        public void setTab_type(int tab_type) {
            this.tab_type = tab_type;
        }

        public String getTab_value_value() {
            return tab_value_value;
        }

        public void setTab_value_value(String tab_value_value) {
            this.tab_value_value = tab_value_value;
        }

        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }

        /**
         * Same format as TabNewsBean.toString except the order: tab_sort comes right after
         * tab_name and tab_value_value is printed last, so log lines from the two classes do not
         * line up field for field.
         */
        @Override
        public String toString() {
            return "TabVideoBean{" +
                    "_id=" + _id +
                    ", tab_name='" + tab_name + '\'' +
                    ", tab_sort=" + tab_sort +
                    ", tab_provider_value=" + tab_provider_value +
                    ", tab_type=" + tab_type +
                    ", tab_fixed=" + tab_fixed +
                    ", tab_create_time='" + tab_create_time + '\'' +
                    ", tab_value_value='" + tab_value_value + '\'' +
                    '}';
        }
    }

    /**
     * Holds settings values; fields without an initializer start as null or 0, while
     * tab_show_clomn, baidu_appid, news_count, ads_count and every push field get explicit
     * starting values. Those initializers run at construction in declaration order before any
     * constructor body, even though several fields are declared below the methods that use them.
     */
    public static class ConfigBean {

        private String search_url;
        private String ad_show_text;
        private String block_js;
        private int _id;
        private String create_time;
        private String allow_scheme;
        private int weather_click;
        private String div_remove_class;
        /**
         * Explicitly set to 0, the same value an int field gets by default, so dropping the
         * initializer changes nothing.
         */
        private int splash_on_off_2 = 0;

        public int getSplash_on_off_2() {
            return splash_on_off_2;
        }

        public void setSplash_on_off_2(int splash_on_off_2) {
            this.splash_on_off_2 = splash_on_off_2;
        }

        /**
         * Reads tab_show_clomn, which is declared after this accessor yet already holds 7 once an
         * instance exists, because position within the class body does not delay field
         * initialization.
         */
        public int getTab_show_clomn() {
            return tab_show_clomn;
        }

        public void setTab_show_clomn(int tab_show_clomn) {
            this.tab_show_clomn = tab_show_clomn;
        }

        /**
         * Starts at 7; a value of 0 appears only if a setter passes it.
         */
        private int tab_show_clomn = 7;

        public String getBaidu_appid() {
            return baidu_appid;
        }

        public void setBaidu_appid(String baidu_appid) {
            this.baidu_appid = baidu_appid;
        }

        /**
         * Starts as a fixed non-null string, so getBaidu_appid returns null only after
         * setBaidu_appid(null).
         */
        private String baidu_appid = "YOUR_BAIDU_APP_ID";

        public int getNews_count() {
            return news_count;
        }

        public void setNews_count(int news_count) {
            this.news_count = news_count;
        }

        /**
         * Starts at 12 while ads_count starts at 2; the two are independent fields and nothing
         * here keeps one in step with the other.
         */
        private int news_count = 12;

        public int getAds_count() {
            return ads_count;
        }

        public void setAds_count(int ads_count) {
            this.ads_count = ads_count;
        }

        private int ads_count = 2;

        /**
         * Returns push_max_count, declared further down with a starting value of 2.
         */
        public int getPush_max_count() {
            return push_max_count;
        }

        public void setPush_max_count(int push_max_count) {
            this.push_max_count = push_max_count;
        }

        /**
         * The start and end defaults are 7 and 23, so start is below end until a setter changes
         * either; neither setter checks the pair.
         */
        public int getPush_start_time() {
            return push_start_time;
        }

        public void setPush_start_time(int push_start_time) {
            this.push_start_time = push_start_time;
        }

        public int getPush_end_time() {
            return push_end_time;
        }

        public void setPush_end_time(int push_end_time) {
            this.push_end_time = push_end_time;
        }

        /**
         * Returns -1 until setPush_interval_time runs, so callers must handle a negative result.
         */
        public int getPush_interval_time() {
            return push_interval_time;
        }

        public void setPush_interval_time(int push_interval_time) {
            this.push_interval_time = push_interval_time;
        }

        public String getPush_channel_value() {
            return push_channel_value;
        }

        public void setPush_channel_value(String push_channel_value) {
            this.push_channel_value = push_channel_value;
        }

        public String getDiv_remove_class() {
            return div_remove_class;
        }

        public void setDiv_remove_class(String div_remove_class) {
            this.div_remove_class = div_remove_class;
        }

        public String getPush_channel_v2_value() {
            return push_channel_v2_value;
        }

        public void setPush_channel_v2_value(String push_channel_v2_value) {
            this.push_channel_v2_value = push_channel_v2_value;
        }

        //发送本次推送消息要求的最大数量，默认为2
        private int push_max_count = 2;
        //发送消息的时间起点
        private int push_start_time = 7;
        //发送消息的时间终点
        private int push_end_time = 23;
        //推送的时间间隔
        private int push_interval_time = -1;
        //推送消息的渠道
        private String push_channel_value = "1001";
        /**
         * Starting value is taken from the SdkCallBackFactory constant named here, so it follows
         * whatever that constant holds.
         */
        private int push_provider_v2_value = SdkCallBackFactory.BaiduNewSourceSDK;
        /**
         * Starts as the same string as push_channel_value, but the two are separate fields:
         * setting one leaves the other unchanged.
         */
        private String push_channel_v2_value = "1001";

        public int getPush_provider_v2_value() {
            return push_provider_v2_value;
        }

        public void setPush_provider_v2_value(int push_provider_v2_value) {
            this.push_provider_v2_value = push_provider_v2_value;
        }

        public String getAd_show_text() {
            return ad_show_text;
        }

        public void setAd_show_text(String ad_show_text) {
            this.ad_show_text = ad_show_text;
        }

        public String getBlock_js() {
            return block_js;
        }

        public void setBlock_js(String block_js) {
            this.block_js = block_js;
        }

        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        /**
         * Stored and returned as one String; any splitting or parsing into parts happens outside
         * this class.
         */
        public String getAllow_scheme() {
            return allow_scheme;
        }

        public void setAllow_scheme(String allow_scheme) {
            this.allow_scheme = allow_scheme;
        }

        public String getSearch_url() {
            return search_url;
        }

        public void setSearch_url(String search_url) {
            this.search_url = search_url;
        }

        public int getWeather_click() {
            return weather_click;
        }

        public void setWeather_click(int weather_click) {
            this.weather_click = weather_click;
        }
    }

    /**
     * One skin record with four String fields, a used flag and an int _id; all start null, false
     * or 0.
     */
    public static class SkinBean {

        private String bg;
        private String layer_color;
        private String thumbnail;
        private String abc;
        /**
         * The field is named isUsed but its accessors are isUsed() and setUsed(), so bean
         * introspection sees a property called used, while tools that map by field name see
         * isUsed.
         */
        private boolean isUsed;
        private int _id;

        public String getBg() {
            return bg;
        }

        public void setBg(String bg) {
            this.bg = bg;
        }

        public String getLayer_color() {
            return layer_color;
        }

        public void setLayer_color(String layer_color) {
            this.layer_color = layer_color;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getAbc() {
            return abc;
        }

        public void setAbc(String abc) {
            this.abc = abc;
        }

        public boolean isUsed() {
            return isUsed;
        }

        /**
         * Assigns without this. because the parameter name used differs from the field name
         * isUsed.
         */
        public void setUsed(boolean used) {
            isUsed = used;
        }

        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }
    }

    /**
     * Module version entry whose key field is id, while TabNewsBean, TabVideoBean, ConfigBean,
     * SkinBean and SplashBean use _id; code that reads ids by field name must treat this class
     * apart.
     */
    public static class AllVersionBean {

        private int id;
        private String module;
        private int version;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

    /**
     * One splash record; only splash_time has a starting value, the other fields start null or 0.
     */
    public static class SplashBean {

        private String splash_ad_click_url;
        private String splash_create_time;
        /**
         * Starts at 4 rather than 0, so a SplashBean that is never given a splash_time still
         * reports 4.
         */
        private int splash_time = 4;
        private String splash_bg_url;
        private String splash_name;
        private String splash_ad_report_url;
        private int _id;

        public String getSplash_ad_click_url() {
            return splash_ad_click_url;
        }

        public void setSplash_ad_click_url(String splash_ad_click_url) {
            this.splash_ad_click_url = splash_ad_click_url;
        }

        public String getSplash_create_time() {
            return splash_create_time;
        }

        public void setSplash_create_time(String splash_create_time) {
            this.splash_create_time = splash_create_time;
        }

        public int getSplash_time() {
            return splash_time;
        }

        public void setSplash_time(int splash_time) {
            this.splash_time = splash_time;
        }

        public String getSplash_bg_url() {
            return splash_bg_url;
        }

        public void setSplash_bg_url(String splash_bg_url) {
            this.splash_bg_url = splash_bg_url;
        }

        public String getSplash_name() {
            return splash_name;
        }

        public void setSplash_name(String splash_name) {
            this.splash_name = splash_name;
        }

        public String getSplash_ad_report_url() {
            return splash_ad_report_url;
        }

        public void setSplash_ad_report_url(String splash_ad_report_url) {
            this.splash_ad_report_url = splash_ad_report_url;
        }

        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }
    }
}
