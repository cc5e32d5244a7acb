/*
 * Hosts the bottom navigation and swaps three fragments into the frame container: the camera on
 * the centre button, the photo gallery at item 0 and settings at item 1. The field current
 * remembers which one is showing, using 2 for the camera and the item index otherwise, so tapping
 * the active tab does not rebuild its fragment. onResume sends first-time users to FirstTime, and
 * the user must press back twice within two seconds to leave.
 */
package com.zalrovik.beautify;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.luseen.spacenavigation.SpaceItem;
import com.luseen.spacenavigation.SpaceNavigationView;
import com.luseen.spacenavigation.SpaceOnClickListener;

public class MainActivity extends AppCompatActivity {
    /**
     * Starts at 2 because onCreate commits the camera fragment before any tap.
     */
    int current = 2;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }
        final SpaceNavigationView spaceNavigationView = findViewById(R.id.space);
        // Passing the saved state lets the navigation view restore itself after recreation.
        spaceNavigationView.initWithSaveInstanceState(savedInstanceState);
        spaceNavigationView.setCentreButtonIcon(R.drawable.cameraimg);
        spaceNavigationView.addSpaceItem(new SpaceItem("Photos", R.drawable.gallery));
        spaceNavigationView.addSpaceItem(new SpaceItem("Settings", R.drawable.settings));
        spaceNavigationView.setSpaceOnClickListener(new SpaceOnClickListener() {
            @Override
            public void onCentreButtonClick() {
                // A centre tap while another tab is shown only switches to the camera. A further
                // tap while the camera is already shown takes a photo, unless the static flag
                // Camera_Fragment.imageClicked is set.
                if (current != 2){
                    current = 2;
                    final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Every switch replaces the frame's content under the same tag, so only one of
                    // the three fragments is attached at a time.
                    ft.replace(R.id.frame, new Camera_Fragment(), "FollowInfo");
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.commit();
                }else{
                    if (!Camera_Fragment.imageClicked)
                        Camera_Fragment.captureImage();
                }
            }

            @Override
            public void onItemClick(int itemIndex, String itemName) {
                if (itemIndex == 0){
                    if (current != 0) {
                        current = 0;
                        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame, new GalleryView(), "FollowInfo");
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.commit();
                    }
                }
                else if (itemIndex == 1) {
                    if (current != 1) {
                        current = 1;
                        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame, new Settings(), "FollowInfo");
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.commit();
                    }
                }
            }

            // Reselecting a tab does nothing; onItemClick already ignores taps on the current tab.
            @Override
            public void onItemReselected(int itemIndex, String itemName) {

            }
        });
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame, new Camera_Fragment(), "FollowInfo");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
        // Marks the centre button as selected to match the camera fragment committed just above.
        spaceNavigationView.setCentreButtonSelectable(true);
        spaceNavigationView.setCentreButtonSelected();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the "openedOnce" flag from the default shared preferences. Until it is true, every
        // resume starts FirstTime and finishes this activity.
        boolean previouslyStarted = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("openedOnce", false);
        if(!previouslyStarted) {
            Intent i = new Intent(this, FirstTime.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Only a second press within the window reaches the default back handling, which closes
        // the activity.
        if (doubleBackToExitPressedOnce)
            super.onBackPressed();
        else{
            doubleBackToExitPressedOnce = true;
            View customToastroot = getLayoutInflater().inflate(R.layout.exitcustom_toast, null);
            Toast customtoast = new Toast(getApplicationContext());
            customtoast.setView(customToastroot);
            customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            customtoast.setDuration(Toast.LENGTH_LONG);
            customtoast.show();
            // The Handler is created on the main thread, so the reset runs there two seconds
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("destroy", "destry");
        // Resets the static flag on Camera_Fragment so the next MainActivity in the same process
        // starts with it false.
        Camera_Fragment.loadedAd = false;
        super.onDestroy();
    }
}
