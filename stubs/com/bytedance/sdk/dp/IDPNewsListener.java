// Stand-in for the Pangle content SDK's IDPNewsListener (news page).
package com.bytedance.sdk.dp;

public abstract class IDPNewsListener extends IDPWidgetListener {
}
