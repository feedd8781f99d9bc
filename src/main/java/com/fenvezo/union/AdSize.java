package com.fenvezo.union;

public enum AdSize {
    Banner(1), SplashAd(2), InterstitialAd(3), NativeAd(4), FloatAd(5), VideoAd(6), NativeBanner(7), NativeInterstial(8), NativeSplashAd(9);
    // 在enum中定义的标签具有隐式的final和static特征，因此不可以重写

    public int value = 0;

    private AdSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static final int TEXT = 1;
    public static final int IMAGE = 1 << 4;
    public static final int ICON_TEXT = 1 << 8;
}
