/*
 * Layout modes for a video ad, each paired with a fixed integer code from 0 to 4.
 */
package com.fenvezo.union;

public enum VideoLayoutType {
    Custom(0),
    Normal(1),
    PortraitFullScreen(2),
    PortraitFullScreenAboveLandingPage(3),
    LandspaceFullScreen(4);

    public int value=0;
    private VideoLayoutType(int value){
        this.value=value;
    }

    public int getValue(){
        return value;
    }

}
