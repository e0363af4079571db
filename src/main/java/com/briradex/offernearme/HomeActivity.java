package com.briradex.offernearme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Home screen. It holds the offer list, the offer map and the location view in one container,
 * the list first, and its three buttons switch between them.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            ShowFragment(new HomeListFragment());
        }
    }

    /**
     * The View parameter fits a layout onClick handler; it is never read.
     */
    public void ShowListFragment(View view) {

        ShowFragment(new HomeListFragment());
    }

    public void ShowMapFragment(View view) {

        ShowFragment(new HomeMapFragment());
    }

    public void ShowLocationFragment(View view) {

        ShowFragment(new HomeLocationFragment());
    }

    /**
     * replace removes whatever the container holds, so only one of the three views exists at a
     * time. A new fragment is built on every click. The commit runs later, not before this method
     * returns.
     */
    private void ShowFragment(Fragment fragment) {

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.homeContainer, fragment)
                .commit();
    }
}
