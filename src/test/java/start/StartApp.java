/*
 * start builds LaunchActivity and steps the main looper 200 ms at a time until it has started
 * another activity, then saves the launch screen. HomeActivity is then built from that same
 * intent, and the test waits until the hot-recommend list has rows. After one more second of
 * looper time the Home screen is saved. save lays out the window, draws its decor view into a
 * bitmap written as PNG, and writes the visible view tree through print. Native graphics mode lets
 * the draw produce real pixels.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.hmmvp.main.HomeActivity;
import com.evdabex.app.hmmvp.main.LaunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * The start command (README), not a test: the stub server on loopback, the LAUNCHER activity under
 * Robolectric, then Home with its Featured tab; a screenshot and the view tree of each screen go
 * to target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {
    @Test
    public void start() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitUntil(() -> {
            // Delayed posts on the main looper run only as its clock is moved on, so the wait
            // advances it instead of just checking.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(launch).peekNextStartedActivity() != null;
        });
        save(launch, "launch");
        // The wait only peeks, so the intent is still there to be taken here and handed to Home
        // with its extras.
        Intent next = shadowOf(launch).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitUntil(() -> {
            RecyclerView hot = home.findViewById(R.id.sixdata_recycleview_hotrecommend);
            return hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(home, "home");
    }

    private static void save(Activity activity, String name) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        layout(activity);
        // createBitmap throws on a zero width or height, which a root that was never measured
        // would have, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter tree = new PrintWriter(new File(dir, name + ".txt"))) {
            print(tree, root, "");
        }
    }

    private static void print(PrintWriter tree, View view, String indent) {
        // A view that is not VISIBLE is left out together with its whole subtree, even children
        // that are themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // getResourceEntryName throws a RuntimeException for an id that is not a resource, and
        // then the raw number is printed instead.
        try {
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            id = " #" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Each line is the indent, the simple class name, the id and any text; a TextView with id
        // title showing Home one level down prints as   TextView #title "Home".
        tree.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(tree, ((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
