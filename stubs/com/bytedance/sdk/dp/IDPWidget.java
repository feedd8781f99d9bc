// Stand-in for the Pangle content SDK's IDPWidget: a content page as a fragment.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    void scrollToTop();

    void refresh();

    void destroy();
}
