// Stand-in for the GDT (Tencent) ad SDK's settings manager: no settings are stored, so every read gives the default.
package com.qq.e.comm.managers.setting;

public class SM {
    public int getInteger(String key, int defValue) { return defValue; }
}
