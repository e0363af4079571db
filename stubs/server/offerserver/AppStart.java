// The start (README.md): stands in for a device's launcher under Robolectric, the app's host here.
// It starts the offers server replacement, points the app at it, launches the manifest's launcher
// activity, lets the server check and the data download finish, prints the start screen's texts and
// the cached categories, and writes target/start-screen.png. Run: mvn test -Dtest=AppStart
package offerserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briradex.offernearme.server.GlobalConfig;
import com.briradex.offernearme.server.OfferDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The setting: GlobalConfig's URLs, with their paths and queries, on the server at url. */
    public static void useServer(String url) {
        GlobalConfig.URL_LOGO = onServer(GlobalConfig.URL_LOGO, url);
        GlobalConfig.URL_MARKER = onServer(GlobalConfig.URL_MARKER, url);
        GlobalConfig.API_TEST = onServer(GlobalConfig.API_TEST, url);
        GlobalConfig.API_DATA = onServer(GlobalConfig.API_DATA, url);
        GlobalConfig.API_OFFER = onServer(GlobalConfig.API_OFFER, url);
        GlobalConfig.API_VIEWER = onServer(GlobalConfig.API_VIEWER, url);
        GlobalConfig.API_COUPON = onServer(GlobalConfig.API_COUPON, url);
    }

    /** The address with its scheme and host replaced by the server's root URL. */
    private static String onServer(String address, String url) {
        return address.replaceFirst("^https?://[^/]+/", url);
    }

    @Test
    public void start() throws Exception {
        OffersServer server = new OffersServer(new File("stubs/server/data"), Integer.getInteger("port", 0));
        useServer(server.url());
        System.out.println("Offers server replacement at " + server.url());

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The server check and the data download run on background threads, their ends on the main one.
        List<String> categories = new ArrayList<>();
        OfferDbHelper cache = new OfferDbHelper(context);
        for (int wait = 0; wait < 100 && categories.isEmpty(); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            SQLiteDatabase db = cache.getReadableDatabase();
            Cursor cursor = cache.getCategoryList(db);
            while (cursor.moveToNext()) categories.add(cursor.getString(cursor.getColumnIndex("name")));
            cursor.close();
            db.close();
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Start screen (" + launcher.getSimpleName() + "): " + texts(screen, new ArrayList<String>()));
        System.out.println("Categories in the cache: " + categories);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
        server.stop();
    }

    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
