// The start (not a test): boots the app in Robolectric through the manifest's launcher activity with the
// server replacement running, then carries out a user's actions, one per line, from the file named by
// -Dactions (or standard input when it is "-" or unset). It plays the host's part only: it starts what the
// app asks Android to start and hands over what a device would sense; no app logic.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.okdownload.OkDownloadProvider;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import device.DeviceInputs;
import host.NullTextToast;
import host.WebViewHost;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {NullTextToast.class, WebViewHost.class})
public class StartSession {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<Activity, Activity> callers = new HashMap<>();
    private Application app;
    private ShadowActivity.PermissionsRequest answered;
    private int toastsPrinted;

    @Test
    public void run() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // the windows are drawn frame by frame and view animations advance as they are drawn, as on a device
        ShadowView.setUseRealDrawTraversals(true);
        ShadowView.setUseRealViewAnimations(true);
        Robolectric.setupContentProvider(OkDownloadProvider.class); // as the system starts the manifest's providers
        // public folders under the external storage root, as on a device (the installer's file provider maps that root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // the device's storage, half of it free
        launch();
        settle(1);
        String source = System.getProperty("actions", "-");
        try (BufferedReader in = source.isEmpty() || source.equals("-")
                ? new BufferedReader(new InputStreamReader(System.in, "UTF-8"))
                : new BufferedReader(new FileReader(source))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.stripLeading(); // the end stays: type keeps its text as given
                if (line.isBlank() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    act(line);
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                settle(1);
            }
        }
        StubServer.stop();
    }

    private void act(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        String arg = rest.trim();
        switch (parts[0]) {
            case "tap": press(find(arg), false); break;
            case "longtap": press(find(arg), true); break;
            case "type": {
                int space = rest.indexOf(' ');
                ((EditText) find(space < 0 ? arg : rest.substring(0, space))).setText(space < 0 ? "" : rest.substring(space + 1));
                break;
            }
            case "enter": enter((TextView) find(arg)); break;
            case "swipe": {
                String[] a = arg.split("\\s+");
                View view = find(a[0]);
                float[] from = centre(view);
                touch(view.getRootView(), from, new float[] {from[0] + Float.parseFloat(a[1]), from[1] + Float.parseFloat(a[2])}, false);
                break;
            }
            case "drag": {
                String[] a = arg.split("\\s+");
                View view = find(a[0]);
                View onto = find(a[1]);
                float[] from = centre(view);
                float[] to = centre(onto); // let go a little past its middle, as a finger carries on
                to[0] += Math.signum(to[0] - from[0]) * onto.getWidth() / 4f;
                to[1] += Math.signum(to[1] - from[1]) * onto.getHeight() / 4f;
                touch(view.getRootView(), from, to, true);
                break;
            }
            case "back": back(); break;
            case "launch": launch(); break;
            case "wait": settle(Double.parseDouble(arg)); break;
            case "allow": permission(true); break;
            case "deny": permission(false); break;
            case "open": {
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(arg));
                view.addCategory(Intent.CATEGORY_BROWSABLE);
                view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                start(view, null, -1);
                break;
            }
            case "notifications": notifications(); break;
            case "tapnotification": tapNotification(arg.split("\\s+")); break;
            case "screen": screen(); break;
            case "shot": shot(arg); break;
            // What a device would sense, handed to the stand-ins.
            case "picture": DeviceInputs.pictureFile = arg; break;
            case "place": DeviceInputs.place = arg; break;
            case "phrase": DeviceInputs.phrase = arg; break;
            case "imei": imei(arg); break;
            case "network": network(arg); break;
            case "install": install(arg); break;
            case "push": {
                String[] p = arg.split("\\|", -1);
                Map<String, String> message = new HashMap<>();
                message.put("message_id", "push-" + System.currentTimeMillis());
                message.put("title", p[0]);
                if (p.length > 1) message.put("text", p[1]);
                if (p.length > 2) message.put("url", p[2]);
                if (p.length > 3) message.put("image", p[3]);
                DeviceInputs.sendPush(message);
                break;
            }
            default: System.out.println("! unknown action " + parts[0]);
        }
    }

    // ---- the host: activities, results, services --------------------------------------------------

    private Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** Starts the activity the intent resolves to, as Android would (singleTask/singleTop reuse the instance). */
    private void start(Intent intent, Activity caller, int requestCode) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            System.out.println("= permission request " + java.util.Arrays.toString(
                    intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (allow / deny)");
            return;
        }
        ActivityInfo info = resolve(intent);
        if (info == null && "application/vnd.android.package-archive".equals(intent.getType())) {
            // the system's package installer, which this host does not have: the user installs with `install <package>`
            System.out.println("= package installer asked to install " + intent.getData());
            return;
        }
        if (info == null) {
            System.out.println("! no activity for " + intent);
            return;
        }
        for (ActivityController<? extends Activity> c : stack) {
            Activity a = c.get();
            boolean reuse = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && a == top());
            if (reuse && a.getClass().getName().equals(info.name) && !a.isFinishing()) {
                for (int i = stack.size() - 1; stack.get(i) != c; i--) finishAt(i);
                c.newIntent(intent);
                if (a != top()) c.resume();
                return;
            }
        }
        intent.setComponent(new ComponentName(info.packageName, info.name));
        Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
        Activity below = top();
        if (below != null) {
            for (ActivityController<? extends Activity> c : stack) if (c.get() == below) c.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        if (caller != null && requestCode >= 0) {
            requestCodes.put(controller.get(), requestCode);
            callers.put(controller.get(), caller);
        }
        controller.setup();
        if (below != null && !below.isFinishing()) {
            for (ActivityController<? extends Activity> c : stack) if (c.get() == below) c.stop();
        }
        System.out.println("= started " + cls.getSimpleName());
    }

    private ActivityInfo resolve(Intent intent) {
        PackageManager pm = app.getPackageManager();
        try {
            if (intent.getComponent() != null) return pm.getActivityInfo(intent.getComponent(), 0);
            List<ResolveInfo> found = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo r : found) {
                if (r.activityInfo.packageName.equals(app.getPackageName())) return r.activityInfo;
            }
            return found.isEmpty() ? null : found.get(0).activityInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private void finishAt(int i) {
        ActivityController<? extends Activity> c = stack.get(i);
        Activity a = c.get();
        if (!a.isDestroyed()) {
            if (!a.isFinishing()) a.finish();
            c.pause().stop().destroy();
        }
        stack.remove(i);
        System.out.println("= finished " + a.getClass().getSimpleName());
        Integer code = requestCodes.remove(a);
        Activity caller = callers.remove(a);
        if (code != null && !caller.isDestroyed()) {
            shadowOf(caller).callOnActivityResult(code, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
    }

    /** Follows what the app asked for: started activities and services, finished activities. */
    private void follow() throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        for (int guard = 0; guard < 20; guard++) {
            boolean moved = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    finishAt(i);
                    moved = true;
                }
            }
            Activity current = top();
            if (current != null && stack.size() > 0) {
                ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
                if (c.get() == current && !current.isFinishing()) c.resume();
            }
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null) {
                // Robolectric logs each start in two lists, one with the request code: the pair is one start.
                Activity caller = top();
                int code = -1;
                for (ShadowActivity.IntentForResult r; caller != null
                        && (r = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
                    if (r.intent == next) {
                        code = r.requestCode;
                        break;
                    }
                }
                start(next, caller, code);
                moved = true;
            }
            Intent service = shadowApp.getNextStartedService();
            if (service != null) {
                startService(service);
                moved = true;
            }
            if (!moved) return;
            ShadowLooper.idleMainLooper();
        }
    }

    private void startService(Intent intent) throws Exception {
        ComponentName name = intent.getComponent();
        if (name == null) {
            System.out.println("! no service for " + intent);
            return;
        }
        Class<? extends Service> cls = Class.forName(name.getClassName()).asSubclass(Service.class);
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        System.out.println("= service " + cls.getSimpleName());
    }

    /** Lets the given seconds pass on the app's clock, giving the network threads real time to answer. */
    private void settle(double seconds) throws Exception {
        int steps = Math.max(1, (int) Math.round(seconds * 10));
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
            follow();
            List<Toast> toasts = shadowOf(app).getShownToasts();
            for (; toastsPrinted < toasts.size(); toastsPrinted++) {
                System.out.println("= toast \"" + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsPrinted)), "text") + '"');
            }
        }
    }

    // ---- user input -------------------------------------------------------------------------------

    private void back() {
        for (View popup : popups()) { // a focusable popup takes the key, as the window that has focus
            if ((((WindowManager.LayoutParams) popup.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
        }
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
            return;
        }
        Activity a = top();
        if (a != null) a.onBackPressed();
    }

    /** The app's icon on the launcher: brings the app's screens back, or starts the launcher activity when none is left. */
    private void launch() throws Exception {
        if (top() != null) {
            System.out.println("= brought to front " + top().getClass().getSimpleName());
            return;
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("the manifest names no launcher activity");
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(launch, null, -1);
    }

    private void permission(boolean allow) {
        Activity a = top();
        ShadowActivity.PermissionsRequest request = a == null ? null : shadowOf(a).getLastRequestedPermission();
        if (request == null || request == answered) {
            System.out.println("! no permission request pending");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (allow) shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            else shadowOf(app).denyPermissions(request.requestedPermissions[i]);
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        answered = request;
        // as the system answers: through the activity's dispatch, which also ends its pending request
        Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
    }

    private List<Notification> shownNotifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Each notification, counted from 1: its title and text, or the texts of its custom view and the views to tap. */
    private void notifications() {
        List<Notification> all = shownNotifications();
        for (int i = 0; i < all.size(); i++) {
            Notification note = all.get(i);
            if (note.contentView == null) {
                System.out.println("[" + (i + 1) + "] " + note.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + note.extras.getCharSequence(Notification.EXTRA_TEXT));
                continue;
            }
            List<String> texts = new ArrayList<>();
            List<String> taps = new ArrayList<>();
            customView(note.contentView.apply(app, null), texts, taps);
            System.out.println("[" + (i + 1) + "] " + String.join(" | ", texts) + " (views to tap: " + String.join(", ", taps) + ")");
        }
        if (all.isEmpty()) System.out.println("(no notifications)");
    }

    private void customView(View v, List<String> texts, List<String> taps) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v.hasOnClickListeners() && idName(v) != null) taps.add(idName(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) customView(((ViewGroup) v).getChildAt(i), texts, taps);
        }
    }

    /** Taps notification n (from 1): its body, or the named view of its custom view, firing that click's PendingIntent. */
    private void tapNotification(String[] a) throws Exception {
        Notification note = shownNotifications().get(Integer.parseInt(a[0]) - 1);
        PendingIntent pending = note.contentIntent;
        if (a.length > 1) {
            PendingIntent[] clicked = {null};
            View shown = note.contentView.apply(app, null, (view, intent, response) -> {
                clicked[0] = intent;
                return true;
            });
            View target = shown.findViewById(app.getResources().getIdentifier(a[1], "id", app.getPackageName()));
            if (target == null) throw new IllegalArgumentException("no view '" + a[1] + "' in notification " + a[0]);
            press(target, false);
            pending = clicked[0];
        }
        if (pending == null) {
            System.out.println("= nothing happens: no tap action there");
            return;
        }
        Intent intent = shadowOf(pending).getSavedIntent();
        if (shadowOf(pending).isActivityIntent()) start(intent, null, -1);
        else if (shadowOf(pending).isServiceIntent()) startService(intent);
        else app.sendBroadcast(intent);
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The open popup windows (sub-windows of the app's windows), topmost first. */
    private List<View> popups() {
        List<View> popups = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View root : windows.getViews()) {
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (params instanceof WindowManager.LayoutParams && root.isShown()
                    && ((WindowManager.LayoutParams) params).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && ((WindowManager.LayoutParams) params).type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                popups.add(0, root);
            }
        }
        return popups;
    }

    private List<View> roots() {
        List<View> roots = popups();
        Dialog dialog = topDialog();
        if (dialog != null) roots.add(dialog.getWindow().getDecorView());
        Activity a = top();
        if (a != null) roots.add(a.getWindow().getDecorView());
        return roots;
    }

    /** The view on the screen with this id name, else the one whose text is (or contains) it: what a finger can reach. */
    private View find(String key) {
        for (View root : roots()) {
            View byId = byId(root, key);
            if (byId != null) return byId;
            View byText = byText(root, key, true);
            if (byText == null) byText = byText(root, key, false);
            if (byText != null) return byText;
        }
        throw new IllegalArgumentException("no view '" + key + "' on the screen");
    }

    private View byId(View v, String name) {
        if (!v.isShown()) return null;
        if (v.getId() != View.NO_ID && name.equals(idName(v)) && v.getGlobalVisibleRect(new Rect())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byId(g.getChildAt(i), name);
                if (f != null) return f;
            }
        }
        return null;
    }

    private View byText(View v, String text, boolean exact) {
        if (!v.isShown()) return null;
        if (v instanceof TextView) {
            String t = String.valueOf(((TextView) v).getText());
            if ((exact ? t.equals(text) : t.contains(text)) && v.getGlobalVisibleRect(new Rect())) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byText(g.getChildAt(i), text, exact);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** A finger's tap (or press and hold): the nearest clickable (long-clickable) ancestor takes it, or the adapter view of its item. */
    private void press(View v, boolean hold) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (hold ? v.isLongClickable() : v.isClickable()) {
                if (!v.isEnabled()) System.out.println("= " + v.getClass().getSimpleName() + " is disabled: nothing happens");
                else if (hold) v.performLongClick();
                else v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (!hold) list.performItemClick(v, position, list.getItemIdAtPosition(position));
                else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                }
                return;
            }
        }
        System.out.println("= nothing there takes a " + (hold ? "long press" : "tap"));
    }

    /** The keyboard's action key on the field: the action it shows for the field, or enter where it has none. */
    private void enter(TextView field) {
        EditorInfo info = new EditorInfo();
        field.onCreateInputConnection(info);
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else {
            field.onEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        }
    }

    /** The middle of the part of the view that is on the screen, where a finger would touch it. */
    private static float[] centre(View v) {
        Rect seen = new Rect();
        v.getGlobalVisibleRect(seen);
        return new float[] {seen.exactCenterX(), seen.exactCenterY()};
    }

    /**
     * A finger on the window: down, held past the long-press time when hold, moved in steps, lifted. The finger keeps
     * the clock: frames follow it (a list that scrolls on each frame while held does not move time on).
     */
    private static void touch(View window, float[] from, float[] to, boolean hold) {
        ShadowChoreographer.setPaused(true);
        try {
            long down = SystemClock.uptimeMillis();
            finger(window, down, MotionEvent.ACTION_DOWN, from[0], from[1]);
            if (hold) {
                ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100,
                        TimeUnit.MILLISECONDS);
            }
            for (int i = 1; i <= 20; i++) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                finger(window, down, MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / 20, from[1] + (to[1] - from[1]) * i / 20);
            }
            ShadowLooper.idleMainLooper(hold ? 300 : 16, TimeUnit.MILLISECONDS);
            finger(window, down, MotionEvent.ACTION_UP, to[0], to[1]);
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    private static void finger(View window, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    // ---- the device: what the system reports ------------------------------------------------------

    /** The device's IMEI, as TelephonyManager returns it (for the first slot). */
    private void imei(String value) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei(0, value);
        shadowOf(telephony).setDeviceId(value);
        shadowOf(telephony).setDeviceId(0, value);
    }

    /** The active connection becomes wifi, mobile data or none; the registered callbacks and receivers hear of it. */
    private void network(String type) {
        if (!type.equals("wifi") && !type.equals("mobile") && !type.equals("none")) {
            throw new IllegalArgumentException("network wifi|mobile|none");
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(connectivity);
        Network before = connectivity.getActiveNetwork();
        boolean wifi = type.equals("wifi");
        if (type.equals("none")) {
            shadow.setActiveNetworkInfo(null);
        } else {
            shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadow.setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
            if (!wifi) shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        }
        Network after = connectivity.getActiveNetwork();
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadow.getNetworkCallbacks())) {
            if (before != null && !before.equals(after)) callback.onLost(before);
            if (after != null) {
                callback.onAvailable(after);
                callback.onCapabilitiesChanged(after, connectivity.getNetworkCapabilities(after));
            }
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, after == null));
    }

    /** The package is installed: the package manager knows it and the system broadcasts its arrival. */
    private void install(String packageName) {
        shadowOf(app.getPackageManager()).addPackage(packageName);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", packageName, null)));
        System.out.println("= installed " + packageName);
    }

    // ---- output -----------------------------------------------------------------------------------

    private void screen() {
        Activity a = top();
        System.out.println("--- screen: " + (a == null ? "(no activity)" : a.getClass().getSimpleName()));
        for (View popup : popups()) {
            System.out.println("  [popup]");
            print(popup, 2);
        }
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("  [dialog]");
            print(dialog.getWindow().getDecorView(), 2);
        }
        if (a != null) print(a.getWindow().getDecorView(), 1);
        System.out.println("---");
    }

    private void print(View v, int depth) {
        if (!v.isShown()) return;
        StringBuilder line = new StringBuilder();
        String id = v.getId() != View.NO_ID ? idName(v) : null;
        if (id != null || v instanceof TextView || v instanceof Checkable) {
            for (int i = 0; i < depth; i++) line.append("  ");
            line.append(v.getClass().getSimpleName());
            if (id != null) line.append(" #").append(id);
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                line.append(" \"").append(((TextView) v).getText()).append('"');
            } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
                line.append(" hint \"").append(((TextView) v).getHint()).append('"');
            }
            if (v instanceof Checkable) line.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
            if (!v.isEnabled()) line.append(" [disabled]");
            if (v.isSelected()) line.append(" [selected]");
            System.out.println(line);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth + 1);
        }
    }

    private void shot(String file) throws Exception {
        View root = topDialog() != null ? topDialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("= saved " + file);
    }
}
