package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the update library keeps its download, below the external storage root: the app's own
 * external download folder, which needs no storage permission.
 */
public class StorageDirs {

    public static String getDownloadSubDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            return File.separator + Environment.DIRECTORY_DOWNLOADS;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = dir.getAbsolutePath();
        return path.startsWith(root) ? path.substring(root.length()) : File.separator + Environment.DIRECTORY_DOWNLOADS;
    }
}
