package com.solvivo.qianliyan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTNotificationMessage;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host (Robolectric) from the command line: the real QlyApplication, the manifest's
 * launcher activity, time let pass, then optional steps, and prints the screen reached. Not a test: its name
 * keeps it out of `mvn test`. Properties (all optional):
 *   start.steps  comma list of  tap:ID[#N] | type:ID=TEXT | type:ID=@FILE | page:ID=N | wait:MS | back | push:TEXT | open:CLASS
 *                (tap goes to the N-th shown view (default 1) or its nearest clickable parent, like a touch; page scrolls a list to row N;
 *                push: a push notification with TEXT arrives and is tapped; open: as the app opens it, no extras)
 *   start.png    file to write a picture of the last screen into
 *   start.state  folder that keeps the app's settings between runs (default target/start-state)
 *   start.fresh  true clears that folder first
 *   start.wifi   the phone is on this Wi-Fi network (on this machine: see StandIn.onWifi)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {
    private ActivityController<? extends Activity> current;
    private final java.util.ArrayDeque<ActivityController<? extends Activity>> below = new java.util.ArrayDeque<>();

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        File state = new File(System.getProperty("start.state", "target/start-state"));
        // The kept settings go in before the app is created (lazily, below), so that what QlyApplication reads
        // as it starts (the push client id) is the last start's. Robolectric makes the data dir under this name.
        File prefs = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("com.solvivo.qianliyan-dataDir").toFile(), "shared_prefs");
        if (Boolean.getBoolean("start.fresh")) copy(new File("/nonexistent"), state, true);
        copy(state, prefs, false);
        Application app = RuntimeEnvironment.getApplication();
        if (System.getProperty("start.wifi") != null) StandIn.onWifi(System.getProperty("start.wifi"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        waitFor(2500);
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            System.out.println("> " + step);
            try {
                run(step.trim());
            } catch (RuntimeException e) {
                System.out.println("step failed: " + e.getMessage());
                break;
            }
            waitFor(1000);
        }
        print();
        String png = System.getProperty("start.png");
        if (png != null) picture(new File(png));
        copy(prefs, state, true);
    }

    private void run(String step) {
        String[] kv = step.split(":", 2);
        Activity a = current.get();
        switch (kv[0]) {
            case "wait": waitFor(Long.parseLong(kv[1])); break;
            case "back": a.onBackPressed(); break;
            case "open": a.startActivity(new Intent().setClassName(a, kv[1])); break;
            case "tap": { // a view that takes no clicks (a list row's text) taps its nearest clickable parent
                View v = view(kv[1]);
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                break;
            }
            case "type": { // TEXT, or @FILE: the file's text at this step (say an SMS code from the stand-in's console)
                String text = kv[1].split("=", 2)[1];
                ((EditText) view(kv[1].split("=", 2)[0])).setText(text.startsWith("@") ? read(text.substring(1)) : text);
                break;
            }
            case "page": {
                View v = view(kv[1].split("=")[0]);
                int n = Integer.parseInt(kv[1].split("=")[1]);
                if (v instanceof RecyclerView) ((RecyclerView) v).smoothScrollToPosition(n); // scrolls as a user does, so a list loads its next page at the end
                else ((ViewPager) v).setCurrentItem(n);
                break;
            }
            case "push": PushManager.getInstance().deliverNotificationClick(new GTNotificationMessage("报警消息", kv[1])); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** ID, or ID#N: the N-th shown view with that id (list rows). */
    private View view(String idName) {
        Activity a = current.get();
        String[] in = idName.split("#");
        int n = in.length > 1 ? Integer.parseInt(in[1]) : 1;
        int id = a.getResources().getIdentifier(in[0], "id", a.getPackageName());
        List<View> shown = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (id != 0 && d != null && d.isShowing()) shown(d.getWindow().getDecorView(), id, shown);
        if (id != 0 && shown.isEmpty()) shown(a.getWindow().getDecorView(), id, shown);
        View v = shown.size() >= n ? shown.get(n - 1) : null;
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    /** The shown views with this id, in order (a hidden tab may hold views with the same ids). */
    private static void shown(View v, int id, List<View> out) {
        if (!v.isShown()) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** Lets time pass on the main looper and in real time, following each activity the app starts or finishes. */
    private void waitFor(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View decor = current.get().getWindow().getDecorView(); // a frame: views that move as drawn (drawers) go on
            if (decor.getWidth() > 0) decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) open(next);
            below.removeIf(c -> c.get().isFinishing());
            if (next == null && current.get().isFinishing() && !below.isEmpty()) { // back to the screen below
                current.pause().stop().destroy();
                current = below.pop().restart().resume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if (intent.getComponent() == null) {
            System.out.println("(asked the system for " + intent.getAction() + " " + intent.getDataString() + ")");
            return;
        }
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (current != null && !current.get().isFinishing()) below.push(current.pause().stop());
            current = Robolectric.buildActivity(c, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void print() {
        Activity a = current.get();
        System.out.println("SCREEN " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
        walk(a.getWindow().getDecorView(), a);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("DIALOG");
            walk(dialog.getWindow().getDecorView(), a);
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }

    private void walk(View v, Activity a) {
        if (!v.isShown()) return;
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? a.getResources().getResourceEntryName(v.getId()) : null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            if (v instanceof android.widget.CompoundButton) text += ((android.widget.CompoundButton) v).isChecked() ? " [on]" : " [off]";
            System.out.println("  " + v.getClass().getSimpleName() + (id != null ? " #" + id : "") + ": " + text);
        } else if (id != null && v.isClickable()) {
            System.out.println("  " + v.getClass().getSimpleName() + " #" + id);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), a);
        }
    }

    private void picture(File file) throws Exception {
        View root = current.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG " + file.getAbsolutePath());
    }

    private static String read(String file) {
        try {
            return new String(Files.readAllBytes(new File(file).toPath()), "UTF-8").trim();
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("can't read " + file);
        }
    }

    private static void copy(File from, File to, boolean clear) throws Exception {
        if (clear && to.isDirectory()) for (File f : to.listFiles()) f.delete();
        to.mkdirs();
        File[] files = from.listFiles();
        if (files != null) for (File f : files) Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
