// Stand-in for the Pangle content SDK's IDPDrawListener (immersive video page).
package com.bytedance.sdk.dp;

public abstract class IDPDrawListener extends IDPWidgetListener {
}
