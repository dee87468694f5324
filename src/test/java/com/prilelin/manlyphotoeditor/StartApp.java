/*
 * Runs the whole app under Robolectric as a device start would, from the launch intent or from the
 * activity named by the start.activity property. It follows the activities each screen starts, at
 * most five hops, and then records the last screen. It draws that screen's window into
 * target/start/screen.png and writes its visible view tree to target/start/views.txt. The store
 * server is started before anything else and stopped after both files are written. A locale from
 * start.locale is applied before the Application is first requested, because LazyApplication
 * defers creating it until then.
 */
package com.prilelin.manlyphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.storeserver.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (see README): the store server replacement, the Application, then the
 * launcher screen, following the screens it opens; writes target/start/screen.png and target/start/views.txt.
 * Properties: start.locale (e.g. de-rDE), start.activity (a class name to open instead of the launcher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    @Test
    public void start() throws Exception {
        StoreServer server = StoreServer.start();
        String locale = System.getProperty("start.locale", "");
        if (!locale.isEmpty()) { // before the Application starts, which asks the locale's country
            RuntimeEnvironment.setQualifiers(locale);
            // A qualifier such as de-rDE splits on "-r" into language de and country DE; a bare fr
            // gives one part, so the country is empty.
            String[] parts = locale.split("-r");
            Locale.setDefault(new Locale(parts[0], parts.length > 1 ? parts[1] : ""));
        }
        // With LazyApplication ON, this call is what creates the Application, so it must come
        // after the locale is set.
        android.content.Context app = RuntimeEnvironment.getApplication();
        // the user allows storage, as the screens ask on start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // Taking this intent consumes it, so the loop below sees only activities started after
        // this point.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            intent = next; // the Application itself sent the user elsewhere (the consent screen)
        }
        Activity activity = null;
        // The loop is capped at five activities so a pair of screens that keep opening each other
        // cannot loop forever. It also stops at an intent without a component, because such an
        // intent cannot be turned into a class here.
        for (int i = 0; i < 5 && intent != null && intent.getComponent() != null; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            // A screen is followed only when it finishes or has queued another start. Otherwise it
            // is the one recorded, and the loop ends with a null intent.
            intent = activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null
                    ? shadowOf(activity).getNextStartedActivity() : null;
        }
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured decor view still
        // yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, "views.txt"), "UTF-8")) {
            out.println(activity.getClass().getName());
            dump(root, "", out);
        }
        System.out.println("Started " + activity.getClass().getName() + "; wrote " + dir.getAbsolutePath());
        server.stop();
    }

    /**
     * Writes one line per visible view, with its simple class name, its resource entry name after
     * '#' and its text in quotes. Children are indented two more spaces. A view that is not
     * VISIBLE is skipped together with its whole subtree.
     */
    private static void dump(View view, String indent, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, when an
            // id is not in the resources.
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // an id made at run time has no name
        }
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
