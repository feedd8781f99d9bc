// Stand-in for the GDT (Tencent) ad SDK: AdData, the data bound to an express ad view.
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();
    String getDesc();
    int getECPM();
    String getECPMLevel();
    int getAdPatternType();
    int getVideoDuration();
    boolean equalsAdData(AdData other);
}
