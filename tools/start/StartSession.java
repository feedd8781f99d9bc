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
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import device.DeviceInputs;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSession {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private Application app;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(OkDownloadProvider.class); // as the system starts the manifest's providers
        // public folders under the external storage root, as on a device (the installer's file provider maps that root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("the manifest names no launcher activity");
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(launch, null, -1);
        settle(1);
        String source = System.getProperty("actions", "-");
        try (BufferedReader in = source.isEmpty() || source.equals("-")
                ? new BufferedReader(new InputStreamReader(System.in, "UTF-8"))
                : new BufferedReader(new FileReader(source))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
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
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "tap": find(arg).performClick(); break;
            case "longtap": find(arg).performLongClick(); break;
            case "type": {
                String[] t = arg.split("\\s+", 2);
                ((EditText) find(t[0])).setText(t.length > 1 ? t[1] : "");
                break;
            }
            case "back": back(); break;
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
            case "notifications": notifications(false, 0); break;
            case "tapnotification": notifications(true, Integer.parseInt(arg)); break;
            case "screen": screen(); break;
            case "shot": shot(arg); break;
            // What a device would sense, handed to the stand-ins.
            case "picture": DeviceInputs.pictureFile = arg; break;
            case "place": DeviceInputs.place = arg; break;
            case "phrase": DeviceInputs.phrase = arg; break;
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
        if (caller != null && requestCode >= 0) requestCodes.put(controller.get(), requestCode);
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
        Activity parent = top();
        if (code != null && parent != null) {
            ShadowActivity shadow = shadowOf(a);
            shadowOf(parent).receiveResult(new Intent(a, a.getClass()), shadow.getResultCode(), shadow.getResultIntent());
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
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                ShadowActivity.IntentForResult forResult = shadowOf(c.get()).getNextStartedActivityForResult();
                if (forResult != null) {
                    start(forResult.intent, c.get(), forResult.requestCode);
                    moved = true;
                }
            }
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null) {
                start(next, null, -1);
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
        }
    }

    // ---- user input -------------------------------------------------------------------------------

    private void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
            return;
        }
        Activity a = top();
        if (a != null) a.onBackPressed();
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
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void notifications(boolean tap, int n) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        if (!tap) {
            for (int i = 0; i < all.size(); i++) {
                Notification note = all.get(i);
                System.out.println("[" + (i + 1) + "] " + note.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + note.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            if (all.isEmpty()) System.out.println("(no notifications)");
            return;
        }
        PendingIntent pending = all.get(n - 1).contentIntent;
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

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = topDialog();
        if (dialog != null) roots.add(dialog.getWindow().getDecorView());
        Activity a = top();
        if (a != null) roots.add(a.getWindow().getDecorView());
        return roots;
    }

    /** The visible view with this id name, else the one whose text is (or contains) it. */
    private View find(String key) {
        for (View root : roots()) {
            View byId = byId(root, key);
            if (byId != null) return byId;
            View byText = byText(root, key, true);
            if (byText == null) byText = byText(root, key, false);
            if (byText != null) return byText;
        }
        throw new IllegalArgumentException("no visible view '" + key + "'");
    }

    private View byId(View v, String name) {
        if (!v.isShown()) return null;
        if (v.getId() != View.NO_ID && name.equals(idName(v))) return v;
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
            if (exact ? t.equals(text) : t.contains(text)) return v;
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

    // ---- output -----------------------------------------------------------------------------------

    private void screen() {
        Activity a = top();
        System.out.println("--- screen: " + (a == null ? "(no activity)" : a.getClass().getSimpleName()));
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
