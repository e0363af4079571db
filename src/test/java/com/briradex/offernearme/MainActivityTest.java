package com.briradex.offernearme;

import android.widget.Button;

import com.briradex.offernearme.server.OfferDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MainActivityTest extends AppFixture {

    @Test
    public void startChecksTheServerAndDownloadsTheData() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        assertEquals("Search", ((Button) main.findViewById(R.id.buttonSearch)).getText().toString());
        assertEquals("Home", ((Button) main.findViewById(R.id.buttonHome)).getText().toString());
        assertEquals("About", ((Button) main.findViewById(R.id.buttonAbout)).getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        OfferDbHelper helper = new OfferDbHelper(app);
        assertEquals(Arrays.asList("Electronics", "Fashion", "Food", "Health & Beauty", "Travel"), column(helper.getCategoryList(db()), "name"));
        assertEquals(11, column(helper.getSubcategoryList(db()), "name").size());
        assertEquals(12, column(helper.getTagsList(db()), "tagname").size());
    }
}
