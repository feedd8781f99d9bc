// Stand-in helper shared by the device and push stand-ins (AMap location, zxing capture screen, CameraX camera, Baidu speech, Umeng push): what the user gives through the start in place of a sensor or a push server.
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public final class DeviceInputs {
    /** City the location stand-in reports; null or blank means no fix. */
    public static volatile String place;
    /** Phrase the speech-recognition stand-in hears; null or blank means nothing was heard. */
    public static volatile String phrase;
    /** Path of the picture file the camera stand-ins see in place of the camera. */
    public static volatile String pictureFile;
    /** Push message waiting for a click handler: keys message_id, title, text; the rest go to its extras. */
    public static volatile Map<String, String> pushMessage;
    /** Set by the push stand-in once the app has registered its click handler. */
    public static volatile Runnable pushReceiver;

    private DeviceInputs() {}

    /** What the camera sees: the picture file decoded, or null when none was given or it is no picture. */
    public static Bitmap picture() {
        String path = pictureFile;
        if (path == null) return null;
        try {
            // the file's bytes, read by Java: BitmapFactory.decodeFile's own file handling needs
            // java.io opened to the host
            byte[] bytes = Files.readAllBytes(Paths.get(path));
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }

    /** The start hands a push message over; it reaches the app's handler as a tapped notification would. */
    public static void sendPush(Map<String, String> message) {
        pushMessage = message;
        Runnable receiver = pushReceiver;
        if (receiver != null) receiver.run();
    }
}
