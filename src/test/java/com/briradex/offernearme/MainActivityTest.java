package com.briradex.offernearme;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startScreenHasItsThreeButtons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Search", ((Button) main.findViewById(R.id.buttonSearch)).getText().toString());
        assertEquals("Home", ((Button) main.findViewById(R.id.buttonHome)).getText().toString());
        assertEquals("About", ((Button) main.findViewById(R.id.buttonAbout)).getText().toString());
    }
}
