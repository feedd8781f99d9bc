// Stand-in for the AMap location SDK's location client (obfuscated p.b.a.a.b as the app calls it): a(listener) = set the listener, b() = start, c() = stop; it answers with the place the user gives through the start (device.DeviceInputs.place).
package p.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import device.DeviceInputs;

public class b {
    private final Handler main = new Handler(Looper.getMainLooper());
    private c listener;
    private boolean started;

    public b(Context context) {
    }

    public void a(c listener) {
        this.listener = listener;
    }

    public void b() {
        started = true;
        main.post(() -> {
            if (!started || listener == null) return;
            a location = new a();
            String place = DeviceInputs.place;
            if (place == null || place.trim().isEmpty()) {
                location.m = 1;
                location.b = "";
            } else {
                location.m = 0;
                location.b = place;
            }
            listener.a(location);
        });
    }

    public void c() {
        started = false;
    }
}
