/*
 * Holds a weather response as a tree of plain serializable beans. A top-level result carries a
 * return code, a message, a numeric server date and a list of per-city entries. Each entry holds
 * one current-conditions bean, one second child bean and a list of forecast beans. No method
 * computes or checks anything: every setter stores the given value or reference as is, and every
 * getter returns it, so lists handed in are shared with the caller rather than copied. The
 * toString methods nest, so one call on the root prints the whole tree.
 */
package com.oblevel.browser.zuimei.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable covers this level only; serializing the whole object also needs every nested bean
 * and the actual List instances stored in it to be serializable. That holds for the nested classes
 * here but depends on the list type passed to the setters. With no serialVersionUID declared, the
 * runtime derives one from the class shape, so adding, removing or retyping a field makes
 * previously serialized instances unreadable.
 */
public class WeatherInfo implements Serializable {

    /**
     * Both the code and the message are kept as text, so any check against an expected code must
     * be a string comparison, and a null code must be handled before calling equals on it.
     */
    private String rtnCode;
    private String rtnMsg;
    /**
     * A primitive long, so an instance that never had it set reports 0 rather than null, unlike
     * the other fields of this class.
     */
    private long serverDate;
    /**
     * Null until setData is called, so callers iterating it must check for null first; an empty
     * list is kept as given.
     */
    private List<DataBean> data;

    /**
     * Returns the same list object that was stored, so adding to or removing from it changes this
     * instance.
     */
    public List<DataBean> getData() {
        return data;
    }

    public String getRtnCode() {
        return rtnCode;
    }

    public String getRtnMsg() {
        return rtnMsg;
    }

    public long getServerDate() {
        return serverDate;
    }

    /**
     * Stores the reference without copying; later changes the caller makes to the list show
     * through getData and toString.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public void setRtnMsg(String rtnMsg) {
        this.rtnMsg = rtnMsg;
    }

    /**
     * The value is stored as given, with no unit or time zone applied here, so interpreting it is
     * left to the reader.
     */
    public void setServerDate(long serverDate) {
        this.serverDate = serverDate;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the long is not, and a null string still
        // prints inside the quotes. For example, a code of "0", no message, date 5 and no data
        // yield WeatherInfo{rtnCode='0', rtnMsg='null', serverDate=5, data=null}. The data list is
        // rendered through List.toString, which calls DataBean.toString on each element and so
        // descends through the whole tree.
        return "WeatherInfo{" +
                "rtnCode='" + rtnCode + '\'' +
                ", rtnMsg='" + rtnMsg + '\'' +
                ", serverDate=" + serverDate +
                ", data=" + data +
                '}';
    }

    /**
     * One entry per city in the data list. Its three children are independent objects, any of
     * which stays null when not set, and the forecast list keeps whatever order it was given in.
     */
    public static class DataBean implements Serializable {

        private String cityCode;
        private ActualBean actual;
        private AirBean air;
        private String cityName;

        private List<ForecastBean> forecast;

        /**
         * Returns null until setActual is called, so callers reading fields through it must guard
         * against that.
         */
        public ActualBean getActual() {
            return actual;
        }

        public AirBean getAir() {
            return air;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public List<ForecastBean> getForecast() {
            return forecast;
        }

        /**
         * Replaces the whole child object by reference; values from the previous ActualBean are
         * not merged into the new one.
         */
        public void setActual(ActualBean actual) {
            this.actual = actual;
        }

        public void setAir(AirBean air) {
            this.air = air;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setForecast(List<ForecastBean> forecast) {
            this.forecast = forecast;
        }

        @Override
        public String toString() {
            // Prints cityCode, the two child beans through their own toString, and the forecast
            // list element by element. cityName is not included, so two entries that differ only
            // in name print alike.
            return "DataBean{" +
                    "cityCode='" + cityCode + '\'' +
                    ", actual=" + actual +
                    ", air=" + air +
                    ", forecast=" + forecast +
                    '}';
        }

        /**
         * Current conditions for a city. Every value except radarDesc is held as a String,
         * including pressure and the UV index, so arithmetic or sorting needs explicit parsing
         * plus handling for null or unparsable text.
         */
        public static class ActualBean implements Serializable {

            private String desc;
            private String PTm;
            private String feelT;
            private String descType;
            private String hum;
            private String ws;
            private String vis;
            private String wp;
            private String tmp;
            private String wd;
            private String wea;
            private String high;
            private String low;
            private String week;

            /**
             * The only list in this bean; it stays null unless set, and the setter keeps the
             * caller's list object rather than a copy.
             */
            private List<String> radarDesc;
            private String ftv;
            private String ldt;
            private String pre;//今日气压
            private String uvIndex;//紫外线指数

            public String getDesc() {
                return desc;
            }

            public String getDescType() {
                return descType;
            }

            public String getFeelT() {
                return feelT;
            }

            public String getFtv() {
                return ftv;
            }

            public String getHigh() {
                return high;
            }

            public String getHum() {
                return hum;
            }

            public String getLdt() {
                return ldt;
            }

            public String getLow() {
                return low;
            }

            public String getPTm() {
                return PTm;
            }

            public String getPre() {
                return pre;
            }

            /**
             * Returns the stored list itself, so edits through it are visible in later toString
             * output.
             */
            public List<String> getRadarDesc() {
                return radarDesc;
            }

            public String getTmp() {
                return tmp;
            }

            public String getUvIndex() {
                return uvIndex;
            }

            public String getVis() {
                return vis;
            }

            public String getWd() {
                return wd;
            }

            public String getWea() {
                return wea;
            }

            public String getWeek() {
                return week;
            }

            public String getWp() {
                return wp;
            }

            public String getWs() {
                return ws;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setDescType(String descType) {
                this.descType = descType;
            }

            public void setFeelT(String feelT) {
                this.feelT = feelT;
            }

            public void setFtv(String ftv) {
                this.ftv = ftv;
            }

            public void setHigh(String high) {
                this.high = high;
            }

            public void setHum(String hum) {
                this.hum = hum;
            }

            public void setLdt(String ldt) {
                this.ldt = ldt;
            }

            public void setLow(String low) {
                this.low = low;
            }

            /**
             * The accessors keep the capital P of the field as getPTm and setPTm, and the same
             * spelling appears in toString, so a rename has to be made in all three places
             * together.
             */
            public void setPTm(String PTm) {
                this.PTm = PTm;
            }

            public void setPre(String pre) {
                this.pre = pre;
            }

            public void setRadarDesc(List<String> radarDesc) {
                this.radarDesc = radarDesc;
            }

            public void setTmp(String tmp) {
                this.tmp = tmp;
            }

            public void setUvIndex(String uvIndex) {
                this.uvIndex = uvIndex;
            }

            public void setVis(String vis) {
                this.vis = vis;
            }

            public void setWd(String wd) {
                this.wd = wd;
            }

            public void setWea(String wea) {
                this.wea = wea;
            }

            public void setWeek(String week) {
                this.week = week;
            }

            public void setWp(String wp) {
                this.wp = wp;
            }

            public void setWs(String ws) {
                this.ws = ws;
            }

            @Override
            public String toString() {
                // Prints all nineteen fields, but not in declaration order: PTm comes first, the
                // other strings follow in alphabetical order, each single-quoted, and radarDesc
                // comes last, unquoted, through List.toString, for example radarDesc=[a, b].
                return "ActualBean{" +
                        "PTm='" + PTm + '\'' +
                        ", desc='" + desc + '\'' +
                        ", descType='" + descType + '\'' +
                        ", feelT='" + feelT + '\'' +
                        ", ftv='" + ftv + '\'' +
                        ", high='" + high + '\'' +
                        ", hum='" + hum + '\'' +
                        ", ldt='" + ldt + '\'' +
                        ", low='" + low + '\'' +
                        ", pre='" + pre + '\'' +
                        ", tmp='" + tmp + '\'' +
                        ", uvIndex='" + uvIndex + '\'' +
                        ", vis='" + vis + '\'' +
                        ", wd='" + wd + '\'' +
                        ", wea='" + wea + '\'' +
                        ", week='" + week + '\'' +
                        ", wp='" + wp + '\'' +
                        ", ws='" + ws + '\'' +
                        ", radarDesc=" + radarDesc +
                        '}';
            }
        }

        /**
         * Second child of a city entry, with seven String fields and no logic. The fields are
         * independent, so setting one never updates another, and nothing keeps related values
         * consistent.
         */
        public static class AirBean implements Serializable {

            private String PTm;
            private String desc;
            private String lv;

            private String aqi;
            private String link;
            private String aqigrad;
            private String suggestion;

            public String getAqi() {
                return aqi;
            }

            public String getAqigrad() {
                return aqigrad;
            }

            public String getDesc() {
                return desc;
            }

            public String getLink() {
                return link;
            }

            public String getLv() {
                return lv;
            }

            public String getPTm() {
                return PTm;
            }

            public String getSuggestion() {
                return suggestion;
            }

            public void setAqi(String aqi) {
                this.aqi = aqi;
            }

            public void setAqigrad(String aqigrad) {
                this.aqigrad = aqigrad;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setLv(String lv) {
                this.lv = lv;
            }

            public void setPTm(String PTm) {
                this.PTm = PTm;
            }

            public void setSuggestion(String suggestion) {
                this.suggestion = suggestion;
            }

            @Override
            public String toString() {
                // Prints every field of the bean, each single-quoted: PTm first, then the rest in
                // alphabetical order.
                return "AirBean{" +
                        "PTm='" + PTm + '\'' +
                        ", aqi='" + aqi + '\'' +
                        ", aqigrad='" + aqigrad + '\'' +
                        ", desc='" + desc + '\'' +
                        ", link='" + link + '\'' +
                        ", lv='" + lv + '\'' +
                        ", suggestion='" + suggestion + '\'' +
                        '}';
            }
        }

        /**
         * One element of a city's forecast list. Like the other beans, it keeps every value except
         * one as an unvalidated String.
         */
        public static class ForecastBean implements Serializable {

            private String low;
            /**
             * The day and night probabilities are separate strings, and no range is checked, so
             * any text, empty or null, is accepted.
             */
            private String dayRainProbability;
            private String ldt;
            /**
             * An int here but a String in ActualBean, so values cannot move between the two beans
             * without conversion; an unset week reads as 0.
             */
            private int week;
            private String rl;
            private String wd;
            private String nightRainProbability;
            private String wp;
            private String nxy;
            private String yc;
            private String wea;
            private String rc;
            private String ftv;
            private String date;
            private String yl;
            private String yx;
            private String high;

            public String getDate() {
                return date;
            }

            public String getDayRainProbability() {
                return dayRainProbability;
            }

            public String getFtv() {
                return ftv;
            }

            public String getHigh() {
                return high;
            }

            public String getLdt() {
                return ldt;
            }

            public String getLow() {
                return low;
            }

            public String getNightRainProbability() {
                return nightRainProbability;
            }

            public String getNxy() {
                return nxy;
            }

            public String getRc() {
                return rc;
            }

            public String getRl() {
                return rl;
            }

            public String getWd() {
                return wd;
            }

            public String getWea() {
                return wea;
            }

            /**
             * Returns 0 rather than null when setWeek was never called, so 0 cannot tell an unset
             * value from a stored zero.
             */
            public int getWeek() {
                return week;
            }

            public String getWp() {
                return wp;
            }

            public String getYc() {
                return yc;
            }

            public String getYl() {
                return yl;
            }

            public String getYx() {
                return yx;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setDayRainProbability(String dayRainProbability) {
                this.dayRainProbability = dayRainProbability;
            }

            public void setFtv(String ftv) {
                this.ftv = ftv;
            }

            public void setHigh(String high) {
                this.high = high;
            }

            public void setLdt(String ldt) {
                this.ldt = ldt;
            }

            public void setLow(String low) {
                this.low = low;
            }

            public void setNightRainProbability(String nightRainProbability) {
                this.nightRainProbability = nightRainProbability;
            }

            public void setNxy(String nxy) {
                this.nxy = nxy;
            }

            public void setRc(String rc) {
                this.rc = rc;
            }

            public void setRl(String rl) {
                this.rl = rl;
            }

            public void setWd(String wd) {
                this.wd = wd;
            }

            public void setWea(String wea) {
                this.wea = wea;
            }

            /**
             * Accepts any int, including negatives, and stores it as given.
             */
            public void setWeek(int week) {
                this.week = week;
            }

            public void setWp(String wp) {
                this.wp = wp;
            }

            public void setYc(String yc) {
                this.yc = yc;
            }

            public void setYl(String yl) {
                this.yl = yl;
            }

            public void setYx(String yx) {
                this.yx = yx;
            }

            @Override
            public String toString() {
                // All seventeen fields appear, with date first. Unlike the other beans, high and
                // low are printed without quotes, so a high of "30" shows as high=30, and a null
                // shows as high=null, in the same form as the int week.
                return "ForecastBean{" +
                        "date='" + date + '\'' +
                        ", ftv='" + ftv + '\'' +
                        ", high=" + high +
                        ", ldt='" + ldt + '\'' +
                        ", low=" + low +
                        ", rc='" + rc + '\'' +
                        ", rl='" + rl + '\'' +
                        ", wd='" + wd + '\'' +
                        ", wea='" + wea + '\'' +
                        ", week=" + week +
                        ", wp='" + wp + '\'' +
                        ", yc='" + yc + '\'' +
                        ", yl='" + yl + '\'' +
                        ", yx='" + yx + '\'' +
                        ", nxy='" + nxy + '\'' +
                        ", dayRainProbability='" + dayRainProbability + '\'' +
                        ", nightRainProbability='" + nightRainProbability + '\'' +
                        '}';
            }
        }
    }


}
