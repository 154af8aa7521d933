/*
 * Walks the app from its launcher through each screen it opens, with one speaker started through
 * Speaker on 127.0.0.2. Each activity is set up in turn, then polled for the next activity it
 * starts. Once one starts or the wait runs out, the screen's decor view is drawn to a PNG and its
 * shown texts are printed, and the next activity is built from that intent. The finally block
 * stops the UPnP services and the speaker however the walk ends.
 */
package com.renridor.platinlife;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renridor.platinlife.activity.launcher.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.Speaker;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, to run the app by hand (README: mvn -q test -Dtest=Host): a stand-in speaker on
 * 127.0.0.2, then the app from its launcher as Robolectric hosts it, moving on as a user sees it.
 * Each screen it reaches goes to target/screens/NAME.png, and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {

    @Test
    public void run() throws Exception {
        Speaker speaker = Speaker.start("127.0.0.2", "name=Living Room", "state=M", "model=MasterBox", "scene=Home");
        try {
            PlatinLifeApplication app = (PlatinLifeApplication) RuntimeEnvironment.getApplication();
            // the user granted the storage permissions
            shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            // setup() took the launcher through create, start and resume. The service it started
            // on the way is taken from the application shadow and run through SpeakerScreens.
            SpeakerScreens.runUpnpService(shadowOf(app).getNextStartedService());
            while (screen != null) {
                Intent next = null;
                // Waits up to 60 rounds, each a 100 ms sleep plus 100 ms of main-looper time
                // (about six seconds per screen), for the screen to start another activity; if
                // none does, this screen is the last.
                for (int i = 0; i < 60 && next == null; i++) {
                    Thread.sleep(100);
                    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                    next = shadowOf(screen).getNextStartedActivity();
                }
                // The capture happens after the wait, so it shows the screen as it stood when it
                // moved on or timed out.
                show(screen);
                // The next screen is built from the started intent itself, so its extras reach it
                // as the caller set them.
                screen = next == null ? null : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            SpeakerScreens.stopUpnpServices();
            speaker.stop();
        }
    }

    private static void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The size comes from the laid-out decor view. NATIVE graphics mode makes draw() paint
        // real pixels, and createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named by the activity's simple class name, so a screen reached twice overwrites its
        // earlier picture.
        File file = new File("target/screens", screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        System.out.println(screen.getClass().getSimpleName() + " (" + file + "):" + texts);
    }

    private static void texts(View view, StringBuilder texts) {
        // isShown also checks the ancestors, so a hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; the depth-first walk appends the rest in view order, one per
        // indented line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
