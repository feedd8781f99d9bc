/*
 * Holds one website entry: its name, image by URL or id, target URL, code, position, a statistics
 * flag and a nested set of targeting attributes. It has no logic beyond getters, setters and
 * toString, so every value is whatever the caller or deserializer put in. The nested
 * DirectionalBean is static, so it can be built without an outer instance.
 */
package com.oblevel.browser.data;

public class HotWebsiteItem extends BaseSearchItem {

    private String name;
    private String imgUrl;
    /**
     * Kept separate from imgUrl. Neither field is checked or derived from the other here.
     */
    private String imgId;
    private String url;
    private String code;
    private int pos;
    private DirectionalBean directional;
    /**
     * A plain int flag. This class applies no meaning to its values.
     */
    private int isStatistics;

    public String getCode() {
        return code;
    }

    public DirectionalBean getDirectional() {
        return directional;
    }

    public String getImgId() {
        return imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsStatistics() {
        return isStatistics;
    }

    public String getName() {
        return name;
    }

    public int getPos() {
        return pos;
    }

    public String getUrl() {
        return url;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDirectional(DirectionalBean directional) {
        this.directional = directional;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsStatistics(int isStatistics) {
        this.isStatistics = isStatistics;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Holds the targeting attributes attached to a website entry. All of them are free strings or
     * untyped values with no validation.
     */
    public static class DirectionalBean {

        private String hobby;
        private String sex;
        private String maritalStatus;
        private String age;
        private String educationalLevel;
        /**
         * Typed as Object, so any value type can be stored. Callers must check the runtime type
         * before casting.
         */
        private Object createTime;
        private Object id;
        private Object alls;

        public String getAge() {
            return age;
        }

        public Object getAlls() {
            return alls;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public String getEducationalLevel() {
            return educationalLevel;
        }

        public String getHobby() {
            return hobby;
        }

        public Object getId() {
            return id;
        }

        public String getMaritalStatus() {
            return maritalStatus;
        }

        public String getSex() {
            return sex;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setAlls(Object alls) {
            this.alls = alls;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public void setEducationalLevel(String educationalLevel) {
            this.educationalLevel = educationalLevel;
        }

        public void setHobby(String hobby) {
            this.hobby = hobby;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public void setMaritalStatus(String maritalStatus) {
            this.maritalStatus = maritalStatus;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }

    /**
     * The nested bean has no toString of its own, so it prints as the default class name and hash.
     */
    @Override
    public String toString() {
        return "HotWebsiteItem{" +
                "name='" + name + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgId='" + imgId + '\'' +
                ", url='" + url + '\'' +
                ", code='" + code + '\'' +
                ", pos=" + pos +
                ", directional=" + directional +
                ", isStatistics=" + isStatistics +
                '}';
    }
}
