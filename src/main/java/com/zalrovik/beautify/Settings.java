/*
 * A settings screen built as a support-library Fragment: four on/off switches are backed by a
 * private SharedPreferences file, and four cards launch external intents for the store listing, a
 * share message, the developer page and an email. onCreateView first inflates the layout and
 * styles its text, then reads the four stored booleans to set each switch, and only then attaches
 * observers that write every later toggle back under the key it was read from. The preference file
 * name comes from FinalDetails.PREF, so any other code opening that name sees the same values.
 */
package com.zalrovik.beautify;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rm.rmswitch.RMSwitch;
import com.zalrovik.beautify.adapters.FinalDetails;

public class Settings extends Fragment {
    /**
     * Each switch maps to one preference key of the same meaning: sound to "sound", mirror to
     * "mirror", autosave to "autosave" and notifications to "notifications".
     */
    RMSwitch sound, autosave, mirror, notifications;
    CardView share, review, moreApps, help;
    /**
     * Snapshot of the four stored values, used only to give each switch its starting state.
     */
    boolean soundOn, mirrored, autosaved, notified;
    SharedPreferences sharedPreferences;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here too would add it twice.
        View view = inflater.inflate(R.layout.settings, container, false);
        review = view.findViewById(R.id.review);
        share = view.findViewById(R.id.share);
        moreApps = view.findViewById(R.id.moreapps);
        help = view.findViewById(R.id.help);
        sound = view.findViewById(R.id.mute);
        mirror = view.findViewById(R.id.mirror);
        autosave = view.findViewById(R.id.autosave);
        notifications = view.findViewById(R.id.notification);

        // Needs the inflated view, since it looks up the text views by id inside it.
        initText(view);
        // Camera_Fragment reads sound, mirror and autosave from the same file.
        sharedPreferences = getActivity().getSharedPreferences(FinalDetails.PREF, Context.MODE_PRIVATE);
        // Sound and mirror default to on when the key has never been written.
        soundOn = sharedPreferences.getBoolean("sound", true);
        mirrored = sharedPreferences.getBoolean("mirror", true);
        // Autosave defaults to off and notifications to on when their keys have never been
        // written.
        autosaved = sharedPreferences.getBoolean("autosave", false);
        notified = sharedPreferences.getBoolean("notifications", true);

        // The states are set before any observer is added, so these calls cannot write anything
        // back to the file.
        sound.setChecked(soundOn);
        mirror.setChecked(mirrored);
        autosave.setChecked(autosaved);
        notifications.setChecked(notified);

        // Each observer persists its switch at once with apply(), an asynchronous write. The
        // soundOn, mirrored, autosaved and notified fields are not updated, so after a toggle they
        // hold the value read at creation.
        notifications.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("notifications", isChecked).apply();
            }
        });

        sound.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("sound", isChecked).apply();
            }
        });
        autosave.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("autosave", isChecked).apply();
            }
        });
        mirror.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("mirror", isChecked).apply();

            }
        });


        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                // The market scheme asks an installed store app to open this app's own listing,
                // found by package name.
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in its own task, so going back returns to this app.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Used only when no app handles the market scheme; the same listing is opened
                    // as a web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
                // Shown after either branch has started its activity.
                Toast.makeText(getActivity(), "Thank You..", Toast.LENGTH_LONG).show();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // labelRes is the string resource of the application label, used here as the share
                // subject.
                int applicationNameId = getActivity().getApplicationInfo().labelRes;
                final String appPackageName = getActivity().getPackageName();
                final Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(applicationNameId));
                String text = "Install this cool Application: ";

                String link = "https://play.google.com/store/apps/details?id=" + appPackageName;
                //Add text and then Link.
                i.putExtra(Intent.EXTRA_TEXT, text + " " + link);
                // createChooser shows the app picker on every tap instead of reusing a remembered
                // default.
                startActivity(Intent.createChooser(i, "Share link:"));
            }
        });
        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper&hl=en"));
                startActivity(intent);
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the
                // subject and body arrive pre-filled.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "contact@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Help/Contact");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "I'd like to contact you for");
                startActivity(Intent.createChooser(emailIntent, "Send email.."));
            }
        });
        return view;
    }

    /**
     * Loads the asset font once per call and applies it to the eleven text views t1 to t11, so
     * each id must exist in the given view or the matching setTypeface call throws a
     * NullPointerException.
     */
    public void initText(View view) {
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/second.ttf");

        //Text Views..
        AppCompatTextView t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11;
        t1 = view.findViewById(R.id.t1);
        t2 = view.findViewById(R.id.t2);
        t3 = view.findViewById(R.id.t3);
        t4 = view.findViewById(R.id.t4);
        t5 = view.findViewById(R.id.t5);
        t6 = view.findViewById(R.id.t6);
        t7 = view.findViewById(R.id.t7);
        t8 = view.findViewById(R.id.t8);
        t9 = view.findViewById(R.id.t9);
        t10 = view.findViewById(R.id.t10);
        t11 = view.findViewById(R.id.t11);

        t1.setTypeface(custom_font);
        t2.setTypeface(custom_font);
        t3.setTypeface(custom_font);
        t4.setTypeface(custom_font);
        t5.setTypeface(custom_font);
        t6.setTypeface(custom_font);
        t7.setTypeface(custom_font);
        t8.setTypeface(custom_font);
        t9.setTypeface(custom_font);
        t10.setTypeface(custom_font);
        t11.setTypeface(custom_font);
    }
}
