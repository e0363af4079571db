package com.briradex.offernearme;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briradex.offernearme.server.GlobalConfig;
import com.briradex.offernearme.server.OfferDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import offerserver.AppStart;
import offerserver.OffersServer;

import static org.robolectric.Shadows.shadowOf;

/** Each test gets the server replacement, the app pointed at it and GlobalConfig as at a start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {
    OffersServer server;
    Application app;

    @Before
    public void startServer() throws Exception {
        // GlobalConfig is static and outlives a test, so every field a test may change is reset
        // here.
        GlobalConfig.FIRSTRUN = false;
        GlobalConfig.UPDATE_OFFERLIST = false;
        GlobalConfig.LOC_LAT = 0.0;
        GlobalConfig.LOC_LON = 0.0;
        GlobalConfig.DISTANCE = 0;
        GlobalConfig.CATEGORY = GlobalConfig.SUBCATEGORY = GlobalConfig.TAGSKEYWORDS = "";
        GlobalConfig.DEVICE_IMEI = GlobalConfig.DEVICE_PHONE = GlobalConfig.DEVICE_WISH = "";
        GlobalConfig.POST_OFID = "";
        app = RuntimeEnvironment.getApplication();
        // The app is pointed at this server's url() and never at a fixed address.
        server = new OffersServer(new File("stubs/server/data"), 0);
        AppStart.useServer(server.url());
        // An AsyncTask's background part runs at once; its end waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app at a port where no server answers. */
    static void pointAtNoServer() throws Exception {
        // Started and then stopped at once, so nothing answers at the address it had.
        OffersServer gone = new OffersServer(new File("stubs/server/data"), 0);
        gone.stop();
        AppStart.useServer(gone.url());
    }

    static void idle() {
        // Runs what is queued on the main looper, including onPostExecute of tasks already
        // started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that from started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startedBy(Activity from) throws ClassNotFoundException {
        // Each call takes the next started activity off the queue, so a second call sees a later
        // start.
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The search near the default point, as Search runs it; returns the Home that it opens. */
    static HomeActivity searchNearDefaultPoint() throws ClassNotFoundException {
        // The point and distance are read from GlobalConfig when Search runs.
        GlobalConfig.LOC_LAT = GlobalConfig.DHK_LAT;
        GlobalConfig.LOC_LON = GlobalConfig.DHK_LON;
        GlobalConfig.DISTANCE = 10;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.SearchOffer(null);
        idle();
        return startedBy(search);
    }

    /** What the map in the given container (or with the given id) shows. */
    static String mapText(FragmentActivity activity, int id) {
        idle();
        View map = activity.findViewById(id);
        // A map given by its container is that container's first child; a map given by its own id
        // is the text view itself.
        if (map instanceof ViewGroup) map = ((ViewGroup) map).getChildAt(0);
        return ((TextView) map).getText().toString();
    }

    /** The column of every row that the query returns. */
    static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) values.add(cursor.getString(cursor.getColumnIndex(name)));
        cursor.close();
        return values;
    }

    SQLiteDatabase db() {
        // A new helper on each call, opening the same database the app uses.
        return new OfferDbHelper(app).getWritableDatabase();
    }
}
