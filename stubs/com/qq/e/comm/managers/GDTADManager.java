// Stand-in for the GDT (Tencent) ad SDK's GDTADManager: the instance and its settings manager (getSM()).
package com.qq.e.comm.managers;

import com.qq.e.comm.managers.setting.SM;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private final SM sm = new SM();

    public static GDTADManager getInstance() { return INSTANCE; }

    public SM getSM() { return sm; }
}
