package com.solvivo.qianliyan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host (Robolectric) from the command line: the real QlyApplication, the manifest's
 * launcher activity, time let pass, then optional steps, and prints the screen reached. Not a test: its name
 * keeps it out of `mvn test`. Properties (all optional):
 *   start.steps  comma list of  tap:ID | type:ID=TEXT | page:ID=N | wait:MS | back | open:CLASS (as the app opens it, no extras)
 *   start.png    file to write a picture of the last screen into
 *   start.state  folder that keeps the app's settings between runs (default target/start-state)
 *   start.fresh  true clears that folder first
 *   start.wifi   the phone is on this Wi-Fi network (on this machine: see StandIn.onWifi)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    private ActivityController<? extends Activity> current;
    private final java.util.ArrayDeque<ActivityController<? extends Activity>> below = new java.util.ArrayDeque<>();

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File state = new File(System.getProperty("start.state", "target/start-state"));
        File prefs = new File(app.getDataDir(), "shared_prefs");
        if (Boolean.getBoolean("start.fresh")) copy(new File("/nonexistent"), state, true);
        copy(state, prefs, false);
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
            case "tap": {
                View v = view(kv[1]);
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                break;
            }
            case "type": ((EditText) view(kv[1].split("=", 2)[0])).setText(kv[1].split("=", 2)[1]); break;
            case "page": ((ViewPager) view(kv[1].split("=")[0])).setCurrentItem(Integer.parseInt(kv[1].split("=")[1])); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private View view(String idName) {
        Activity a = current.get();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        View v = id == 0 || d == null || !d.isShowing() ? null : d.getWindow().getDecorView().findViewById(id);
        if (v == null && id != 0) v = a.getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    /** Lets time pass on the main looper and in real time, following each activity the app starts. */
    private void waitFor(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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

    private static void copy(File from, File to, boolean clear) throws Exception {
        if (clear && to.isDirectory()) for (File f : to.listFiles()) f.delete();
        to.mkdirs();
        File[] files = from.listFiles();
        if (files != null) for (File f : files) Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
