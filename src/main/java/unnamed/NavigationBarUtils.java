package unnamed;

import android.content.Context;

/** The system navigation bar. */
public final class NavigationBarUtils {

    private NavigationBarUtils() {
    }

    /** Its height in pixels as the system declares it, 0 where it declares none. */
    public static int getHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
