package com.oblevel.browser.push;

import java.util.List;

/**
 * The server's feature switches: whether the answer is good, its version, and one entry per
 * switch (its key, 0 for off or another number for on, and a value where the switch has one).
 */
class TN_FunctionsSwitchBean {
    private boolean success;
    private int version;
    private List<DataBean> data;

    boolean isSuccess() {
        return success;
    }

    int getVersion() {
        return version;
    }

    List<DataBean> getData() {
        return data;
    }


    static class DataBean {
        private String key;
        private int flag;
        private String value;

        String getKey() {
            return key;
        }

        int getFlag() {
            return flag;
        }

        String getValue() {
            return value;
        }
    }
}
