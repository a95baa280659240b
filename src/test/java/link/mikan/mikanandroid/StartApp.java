/*
 * Runs the app under Robolectric with native graphics, so views actually draw into the
 * screenshots. The launch intent can take a deep link and one string extra from system properties.
 * Up to four activities are then built in turn, each from the explicit intent the previous one
 * started. For each, the visible TextView texts and the Compose semantics texts and content
 * descriptions are printed, and a PNG of the window's decor view is written.
 */
package link.mikan.mikanandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.backend.BackendServer;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the app as Android does, the Application from the manifest and then
 * the launcher intent (or a deep link: -Dstart.link=URI, or an extra: -Dstart.extra=key=value), follows the
 * activities it starts, prints what each screen shows and saves a screenshot under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The backend stand-in, on a free loopback port; the app reads its address from the backend.url setting. */
    @BeforeClass
    public static void startBackend() throws Exception {
        System.setProperty("backend.url", BackendServer.start(0).baseUrl());
    }

    @Test
    public void start() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        System.out.println("Application: " + context.getClass().getName());
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String link = System.getProperty("start.link", "");
        if (!link.isEmpty()) {
            // Only the action and data change; the launch intent keeps its component, so the
            // launcher activity still receives the link.
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        String extra = System.getProperty("start.extra", "");
        // The text is split at the first '=', so start.extra=a=b=c adds extra a with value b=c;
        // text without '=' adds nothing.
        if (extra.contains("=")) {
            intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        // Capped at four screens, so a chain of activities that keeps starting others still ends.
        for (int screen = 0; intent != null && screen < 4; screen++) {
            // Needs an explicit intent; an implicit one is caught by the check at the end of the
            // previous round.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Lets work posted to the main thread during setup run before the screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== Screen " + (screen + 1) + ": " + type.getName());
            View root = activity.getWindow().getDecorView();
            print(root);
            save(root, type.getSimpleName());
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent without a component can't be built as an activity here, so it is only
            // printed and the walk ends.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("-> starts " + intent);
                break;
            }
        }
    }

    private static void print(View view) {
        // An invisible view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        // Compose content lives in host views that expose a semantics tree; the unmerged root
        // lists each node's own text rather than merged groups.
        if (view instanceof ViewRootForTest) {
            print(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    private static void print(SemanticsNode node) {
        // getOrElseNullable gives null when a node lacks the property, so such nodes print
        // nothing.
        List<?> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (texts != null) for (Object t : texts) System.out.println("  text: " + t);
        List<?> descriptions = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
        if (descriptions != null) for (Object d : descriptions) System.out.println("  image: " + d);
        for (SemanticsNode child : node.getChildren()) print(child);
    }

    private static void save(View root, String name) throws Exception {
        // Bitmap.createBitmap rejects a zero width or height, which a window that has not been
        // laid out has.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are named by the activity's simple class name, so a second screen of the same
        // class overwrites the first file.
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }
}
