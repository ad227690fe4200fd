/*
 * Stand-in for the Android device, the app's start: runs the ticketing server stand-in on
 * loopback, points the app at it (api.base.url), and launches the app under Robolectric as Android
 * would: the Application class of the manifest, then its launcher activity. It then lists the
 * texts on screen and writes the screen as a PNG.
 *
 *   mvn test -Dtest=StartApp                              as a guest
 *   mvn test -Dtest=StartApp -Dstart.login=e-mail:password  signed in first
 *   -Dstart.png=<file> (default target/screen.png), -Dstart.port=<port> (default a free one)
 */
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.EmptyArgs;
import ru.lanrinor.bileter.api.args.user.LoginArgs;
import ru.lanrinor.bileter.api.models.user.AuthData;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import ticketing.TicketingServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The server for this JVM, started once; the app's base URL points at it. */
    public static synchronized TicketingServer server() {
        if (server == null) {
            server = TicketingServer.start(Integer.getInteger("start.port", 0));
            System.setProperty("api.base.url", server.url());
        }
        return server;
    }

    private static TicketingServer server;

    /** Lets the main looper and the app's background calls run until the condition holds. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            SystemClock.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /** Lays out and draws the window's views a few times, as frames on a device would. */
    public static Bitmap draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = null;
        for (int frame = 0; frame < 5; frame++) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getRootView().getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getRootView().getHeight(), View.MeasureSpec.EXACTLY));
            bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        return bitmap;
    }

    /** The texts of the visible text views, in layout order. */
    public static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in: " + server().url());
        String login = System.getProperty("start.login");
        if (login != null) {
            String[] account = login.split(":", 2);
            AuthData.getInstance().setToken(ApiService.getApi().login(new LoginArgs(account[0], account[1])).toBlocking().first().access_token);
            CurrentUserData.getInstance().setUser(ApiService.getApi().userInfo(new EmptyArgs()).toBlocking().first().data);
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        long settle = System.currentTimeMillis() + 3000;
        await(() -> System.currentTimeMillis() > settle);
        Bitmap screen = draw(activity);

        StringBuilder texts = new StringBuilder();
        texts(activity.getWindow().getDecorView(), texts);
        System.out.println("On screen (" + activity.getClass().getSimpleName() + "):\n" + texts);
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) System.out.println("Started next: " + next.getComponent().getClassName());

        String png = System.getProperty("start.png", "target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }
}
