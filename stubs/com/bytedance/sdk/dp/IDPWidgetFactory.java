// Stand-in for the Pangle content SDK's widget factory: each widget is a placeholder list of items whose
// titles name the kind of page and its channel.
package com.bytedance.sdk.dp;

public class IDPWidgetFactory {
    public IDPWidget createDraw(DPWidgetParams params) {
        return new PlaceholderWidget("draw", params);
    }

    public IDPWidget createGrid(DPWidgetParams params) {
        return new PlaceholderWidget("grid", params);
    }

    public IDPWidget createNewsOneTab(DPWidgetParams params) {
        return new PlaceholderWidget("news", params);
    }
}
