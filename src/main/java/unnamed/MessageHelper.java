package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tallalix.updateself.helper.Util;

/**
 * The first line of the update library's log: which app, version and process it runs in.
 */
public class MessageHelper {

    public static String getLogHeader(Context context) {
        PackageInfo info = Util.getPackageInfo2(context, context.getPackageName());
        return "updateSelf " + context.getPackageName()
                + (info == null ? "" : " " + info.versionName + " (" + info.versionCode + ")")
                + " pid " + android.os.Process.myPid();
    }
}
