/*
 * Runs a camera screen that takes a photo, then lets the user edit, filter, crop, rotate and save
 * it. A capture runs through the camera listener: the JPEG is decoded, scaled so its longer side
 * is 1200 pixels, mirrored for the front camera if that is enabled, then held both as
 * clickedBitmap (the working image) and originalBitmap (the undo point). Edit tools are chosen
 * through `current`. The seek bar previews the chosen tool on clickedBitmap without storing the
 * result, and the select button commits it. Filters run on a background task and are only
 * displayed. The static captureImage and countDown drive the shutter timer through static view
 * fields, and the camera starts only after the permission callback reports success.
 */
package com.zalrovik.beautify;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.flurgle.camerakit.CameraListener;
import com.flurgle.camerakit.CameraView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kishan.askpermission.AskPermission;
import com.kishan.askpermission.PermissionCallback;
import com.zalrovik.beautify.adapters.ColorFilterGenerator;
import com.zalrovik.beautify.adapters.EditAdapter;
import com.zalrovik.beautify.adapters.FilterAdapter;
import com.zalrovik.beautify.adapters.FinalDetails;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.alhazmy13.imagefilter.ImageFilter;

/**
 * Listens to the seek bar to preview edits and to the permission helper to start the camera.
 */
public class Camera_Fragment extends Fragment implements SeekBar.OnSeekBarChangeListener, PermissionCallback {
    AppCompatImageView flash, rotate, timer, save, select, refresh, clickedImage, undo;
    RecyclerView edits, filters;
    private AppCompatSeekBar seekBar;
    /**
     * Active edit tool: 0 contrast, 1 hue, 2 brightness, 3 saturation, 4 temperature, 5 rotate, 6
     * crop, as the edits listener and onProgressChanged use it. It is -1 after a filter is picked,
     * and then neither the slider nor the select button changes anything.
     */
    private int current = -1;
    /**
     * Every edit path makes a new bitmap, so originalBitmap keeps the captured pixels while
     * clickedBitmap moves on. A crop replaces only clickedBitmap, so undo goes back past the crop
     * as well.
     */
    Bitmap originalBitmap, clickedBitmap;
    /**
     * Pending slider values, written by onProgressChanged and read once by the select button. The
     * brightness value is progress minus 50, so it can be -1 and needs another sentinel.
     */
    int progressbrightness = Integer.MIN_VALUE, progressSaturation = -1, progressTemperature = -1;
    float progressContrast = -1, progressHue = -1;
    RecyclerView.Adapter filterAdapter, editAdapter;
    MediaPlayer mPlayer;
    SharedPreferences sharedPreferences;
    SpotsDialog spotsDialog;
    /**
     * Temporary input and output files of a crop, set by CropImage and deleted once the cropped
     * result has loaded.
     */
    File sourceFile = null, destinationFile = null;
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so it outlives the fragment: once an interstitial has opened, sent the user away or
     * closed, later loads in the same process are no longer shown.
     */
    public static boolean loadedAd = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);
        // The static fields outlive each instance, so the capture flag and the timer delay are
        // reset for every new view; the timer button text is not.
        imageClicked = false;
        timedelay = 0;
        // Preference keys read here are "opened", "sound", "mirror" and "autosave", each with its
        // own default where it is read.
        sharedPreferences = getActivity().getSharedPreferences(FinalDetails.PREF, Context.MODE_PRIVATE);
        mInterstitialAd = new InterstitialAd(getActivity());
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(adRequestInterstitial);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                boolean previouslyStarted = sharedPreferences.getBoolean("opened", false);
                // The ad is shown only when the stored "opened" flag is true and no interstitial
                // has yet been shown in this process.
                if (previouslyStarted) {
                    if (!loadedAd)
                        mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.i("Ads", "onAdOpened");
                loadedAd = true;
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.i("Ads", "onAdLeftApplication");
                loadedAd = true;
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                Log.i("Ads", "onAdClosed");
                loadedAd = true;
            }
        });
        // These statics let captureImage and countDown, which have no instance, reach the current
        // activity and views.
        contextual = getActivity();
        inflater2 = getLayoutInflater();
        cameraView = view.findViewById(R.id.cameraview);
        flash = view.findViewById(R.id.flash);
        spotsDialog = new SpotsDialog(getActivity(), R.style.Custom);
        rotate = view.findViewById(R.id.rotate);
        timer = view.findViewById(R.id.timer);
        save = view.findViewById(R.id.save);
        select = view.findViewById(R.id.selectimage);
        refresh = view.findViewById(R.id.refreshscreen);
        clickedImage = view.findViewById(R.id.clickedimage);
        undo = view.findViewById(R.id.undo);
        time = view.findViewById(R.id.timetext);
        timeplay = view.findViewById(R.id.text);
        showedits = view.findViewById(R.id.showedits);
        showfilters = view.findViewById(R.id.showfilters);
        editTime = view.findViewById(R.id.viewer);
        whenClicked = view.findViewById(R.id.whenclicked);
        whenCamera = view.findViewById(R.id.whencamera);
        options = view.findViewById(R.id.options);
        // The countdown overlay stays hidden until captureImage shows it.
        editTime.setVisibility(View.GONE);

        edits = view.findViewById(R.id.recyclerViewEdits);
        filters = view.findViewById(R.id.recyclerViewFilters);
        seekBar = view.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        filters.setHasFixedSize(true);
        filters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        filters.setItemAnimator(new DefaultItemAnimator());
        filters.setNestedScrollingEnabled(false);
        // The click listeners are kept in public static fields instead of being handed to the
        // adapters here. The filter adapter gets the names from FinalDetails and 0.
        filtersMyOnClickListener = new MyOnClickFiltersListener(getActivity());
        filterAdapter = new FilterAdapter(getActivity(), FinalDetails.names, 0);
        filters.setAdapter(filterAdapter);

        edits.setHasFixedSize(true);
        edits.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        edits.setItemAnimator(new DefaultItemAnimator());
        edits.setNestedScrollingEnabled(false);
        editmyOnClickListener = new MyOnClickEditsListener(getActivity());
        editAdapter = new EditAdapter(getActivity(), FinalDetails.Edited);
        edits.setAdapter(editAdapter);

        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Toggles between 0 and 1 and passes that to the camera as its flash mode. The
                    // icon changes only if setFlash does not throw, because any exception is
                    // ignored.
                    flashed = (flashed + 1) % 2;
                    cameraView.setFlash(flashed);
                    if (flashed == 0) {
                        flash.setImageResource(R.drawable.flashoff);
                    } else
                        flash.setImageResource(R.drawable.flashon);
                } catch (Exception e) {

                }
            }
        });
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the facing between 0 and 1. A value of 1 also turns on mirroring in
                // onPictureTaken when the "mirror" preference allows it.
                rotated = (rotated + 1) % 2;
                cameraView.setFacing(rotated);
            }
        });
        timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles timed through 0, 1, 2 and parses the matching entry of timeops. Starting
                // at 0, taps give delays of 2, 5, then 0 seconds.
                timed = (timed + 1) % 3;
                time.setText(timeops[timed]);
                timedelay = Integer.parseInt(timeops[timed]);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves what the image view shows rather than clickedBitmap, so an uncommitted
                // slider preview, a rotation or a filter result is what gets written. The cast
                // assumes the view holds a BitmapDrawable.
                BitmapDrawable drawable = (BitmapDrawable) clickedImage.getDrawable();
                Bitmap clicked = drawable.getBitmap();
                SaveImage(clicked, 1);
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears whenever a tool from 0 to 5 is active, even if nothing is
                // pending. After a filter (current -1) or a crop (6) nothing happens at all.
                if (current == 1 || current == 2 || current == 3 || current == 4 || current == 5 || current == 0) {
                    View customToastroot = getActivity().getLayoutInflater().inflate(R.layout.updatedcustom_toast, null);
                    Toast customtoast = new Toast(getActivity());
                    customtoast.setView(customToastroot);
                    customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 350);
                    customtoast.setDuration(Toast.LENGTH_LONG);
                    customtoast.show();
                }
                // Commits the pending preview of the active edit into clickedBitmap. The stored
                // value is then reset to -1 (brightness, which the slider takes to -1, to
                // Integer.MIN_VALUE), so a second tap does not apply the edit again.
                if (current == 2 && progressbrightness != Integer.MIN_VALUE) {
                    clickedBitmap = adjustBrightness(clickedBitmap, progressbrightness);
                    clickedImage.setImageBitmap(clickedBitmap);
                    progressbrightness = Integer.MIN_VALUE;
                } else if (current == 1 && progressHue != -1) {

                    clickedBitmap = adjustHue(clickedBitmap, progressHue);
                    clickedImage.setImageBitmap(clickedBitmap);
                    progressHue = -1;
                } else if (current == 0 && progressContrast != -1) {

                    clickedBitmap = changeBitmapContrastBrightness(clickedBitmap, progressContrast, 0);
                    clickedImage.setImageBitmap(clickedBitmap);
                    progressContrast = -1;
                } else if (current == 3 && progressSaturation != -1) {

                    clickedBitmap = adjustSaturation(clickedBitmap, progressSaturation);
                    clickedImage.setImageBitmap(clickedBitmap);
                    progressSaturation = -1;
                } else if (current == 4 && progressTemperature != -1) {

                    clickedBitmap = adjustTemperature(clickedBitmap, progressTemperature);
                    clickedImage.setImageBitmap(clickedBitmap);
                    progressTemperature = -1;
                } else if (current == 5) {
                    BitmapDrawable drawable = (BitmapDrawable) clickedImage.getDrawable();
                    clickedBitmap = drawable.getBitmap();
                    clickedImage.setImageBitmap(clickedBitmap);
                }
            }
        });
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the image goes back; the pending slider values stay and could still be
                // committed by the select button.
                clickedBitmap = originalBitmap;
                clickedImage.setImageBitmap(clickedBitmap);
            }
        });
        showedits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edits.setVisibility(View.VISIBLE);
                filters.setVisibility(View.GONE);
            }
        });
        showfilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edits.setVisibility(View.GONE);
                filters.setVisibility(View.VISIBLE);
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the live preview and hides every editing control. The camera itself
                // keeps running, since only onPause and onDestroy stop it.
                cameraView.setVisibility(View.VISIBLE);
                whenCamera.setVisibility(View.VISIBLE);
                whenClicked.setVisibility(View.GONE);
                clickedImage.setVisibility(View.GONE);
                options.setVisibility(View.GONE);
                filters.setVisibility(View.GONE);
                edits.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                imageClicked = false;

            }
        });
        // One player is created per view and released in onDestroyView. Failures of the player are
        // caught below and reported with the error toast, but the capture still goes on.
        mPlayer = MediaPlayer.create(getActivity(), R.raw.shutter);
        cameraView.setCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                super.onPictureTaken(jpeg);
                try {
                    // The shutter sound plays unless the "sound" preference is set to false.
                    if (sharedPreferences.getBoolean("sound", true)) {
                        mPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    View customToastroot = getActivity().getLayoutInflater().inflate(R.layout.errorcustom_toast, null);
                    Toast customtoast = new Toast(getActivity());
                    customtoast.setView(customToastroot);
                    customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                    customtoast.setDuration(Toast.LENGTH_LONG);
                    customtoast.show();
                }
                // Scaling happens before mirroring and saving, so every later step works on the
                // 1200-pixel image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                bitmap = getResizedBitmap(bitmap, 1200);
                // Rotating the graphics Camera 180 degrees about Y gives a matrix that flips the
                // image horizontally. createBitmap applies it with filtering, so a front-camera
                // shot matches the preview.
                if (rotated == 1 && sharedPreferences.getBoolean("mirror", true)) {
                    Matrix mMatrix = new Matrix();
                    Camera mCamera = new Camera();
                    mCamera.save();
                    mCamera.rotateY(180);
                    mCamera.getMatrix(mMatrix);
                    mCamera.restore();
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
                }
                // Autosave writes the scaled and possibly mirrored capture before any edit, and
                // shows the saved toast.
                if (sharedPreferences.getBoolean("autosave", false)) {
                    SaveImage(bitmap, 1);
                }
                clickedImage.setImageBitmap(bitmap);
                // Both fields point to the same bitmap. That is enough because every later edit
                // makes a new bitmap instead of changing this one.
                clickedBitmap = bitmap;
                originalBitmap = clickedBitmap;
                cameraView.setVisibility(View.GONE);
                whenCamera.setVisibility(View.GONE);
                whenClicked.setVisibility(View.VISIBLE);
                clickedImage.setVisibility(View.VISIBLE);
                options.setVisibility(View.VISIBLE);
                // The filter strip is shown by default; showedits and showfilters switch between
                // the two strips.
                filters.setVisibility(View.VISIBLE);
                edits.setVisibility(View.GONE);
                imageClicked = true;
            }
        });
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each change recomputes from clickedBitmap, so slider moves replace each other instead of
        // stacking. The fromUser flag is ignored. Brightness is progress minus 50, so progress 80
        // gives +30. Contrast is progress / 40, so 40 gives 1.0 (no change) and 80 gives 2.0. Hue
        // is progress times 3, so 60 gives 180. Saturation and temperature use the raw progress.
        if (current == 2) {
            progressbrightness = progress - 50;
            clickedImage.setImageBitmap(adjustBrightness(clickedBitmap, progressbrightness));
        } else if (current == 0) {
            progressContrast = (progress * 1.0f / 40);
            clickedImage.setImageBitmap(changeBitmapContrastBrightness(clickedBitmap, (progress * 1.0f / 40), 0));
        } else if (current == 1) {
            progressHue = progress * 3;
            clickedImage.setImageBitmap(adjustHue(clickedBitmap, progressHue));
        } else if (current == 3) {
            progressSaturation = progress;
            clickedImage.setImageBitmap(adjustSaturation(clickedBitmap, progressSaturation));
        } else if (current == 4) {
            progressTemperature = progress;
            clickedImage.setImageBitmap(adjustTemperature(clickedBitmap, progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // 1011 is the request code used in onResume. The camera starts only on this path, and a
        // start failure is shown as the error toast.
        if (requestCode == 1011 && cameraView != null) {
            try {
                cameraView.start();
            } catch (Exception e) {
                View customToastroot = getLayoutInflater().inflate(R.layout.errorcustom_toast, null);
                Toast customtoast = new Toast(getActivity());
                customtoast.setView(customToastroot);
                customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                customtoast.setDuration(Toast.LENGTH_LONG);
                customtoast.show();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
        // Same error layout as elsewhere, but its text is replaced with a denial message.
        if (requestCode == 1011) {
            View customToastroot = getActivity().getLayoutInflater().inflate(R.layout.errorcustom_toast, null);
            TextView text=customToastroot.findViewById(R.id.textView);
            text.setText("Permission Denied.");
            Toast customtoast = new Toast(getActivity());
            customtoast.setView(customToastroot);
            customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            customtoast.setDuration(Toast.LENGTH_LONG);
            customtoast.show();
        }
    }

    /**
     * Turns a click on the filter strip into a background filter run.
     */
    private class MyOnClickFiltersListener implements View.OnClickListener {
        private final Context context;

        private MyOnClickFiltersListener(Context context) {
            this.context = context;

        }

        @Override
        public void onClick(View v) {
            // The child's adapter position is the filter index that changeFilter expects.
            int select = filters.getChildPosition(v);
            // Clearing the tool and hiding the slider keeps slider moves and the select button
            // from acting over a filter result.
            current = -1;
            seekBar.setVisibility(View.GONE);
            // The index travels as a String because the task's parameter type is String, and
            // doInBackground parses it back.
            new UpdateFilter().execute(String.valueOf(select));
        }
    }

    /**
     * Runs changeFilter off the main thread with the progress dialog showing. The result is only
     * displayed and never stored in clickedBitmap. Filters therefore replace each other instead of
     * stacking, and the next slider edit starts from the unfiltered image.
     */
    private class UpdateFilter extends AsyncTask<String, Void, Bitmap> {

        @Override

        protected Bitmap doInBackground(String... string) {
            Log.e("ade", "back");
            return changeFilter(Integer.valueOf(string[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            spotsDialog.show();
            Log.e("ade", "pre");
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            Log.e("ade", "post");
            clickedImage.setImageBitmap(result);
            spotsDialog.dismiss();
        }
    }


    /**
     * Maps a filter index to a bitmap built from clickedBitmap. Indices 0 to 2 are the presets
     * below and 3 to 12 use the ImageFilter library. Any other index returns null, which
     * onPostExecute then sets on the image view.
     */
    public Bitmap changeFilter(int i) {
        Bitmap b = null;
        switch (i) {
            case 0:
                b = GetWhitener();
                break;
            case 1:
                b = GetDesigner();
                break;
            case 2:
                b = GetCrema();
                break;
            case 3:
                b = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.GRAY);
                break;
            case 4:
                b = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.HDR);

                break;
            case 5:
                b = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.OLD);

                break;
            case 6:
                b = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.LOMO);

                break;

            case 7:
                b = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.INVERT);

                break;

            case 8:
                b = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.SOFT_GLOW);

                break;


            case 9:
                b = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.SKETCH);

                break;


            case 10:
                b = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.GOTHAM);

                break;


            case 11:
                b = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.SHARPEN);

                break;


            case 12:
                b = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.PIXELATE, 3);

                break;

        }

        return b;
    }

    /**
     * Turns a click on the edit strip into the active tool. current is set for every position,
     * including rotate and crop.
     */
    private class MyOnClickEditsListener implements View.OnClickListener {
        private final Context context;

        private MyOnClickEditsListener(Context context) {
            this.context = context;

        }

        @Override
        public void onClick(View v) {
            int select = edits.getChildPosition(v);
            current = select;
            switch (select) {
                case 0:
                    // Positions 0 to 4 only reveal the slider; nothing changes until it moves.
                    // Crop (6) leaves the slider as it was.
                    seekBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    seekBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    seekBar.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    seekBar.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    seekBar.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    seekBar.setVisibility(View.GONE);
                    rotateImage();
                    break;
                case 6:
                    CropImage();
                    break;
            }
        }
    }

    /**
     * Handles only a successful crop with both temporary files still set. The image loader puts
     * the output into the image view without transforming it. The ready callback then adopts that
     * bitmap as clickedBitmap and deletes both files. A crop error shows the error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (sourceFile != null && destinationFile != null) {
                Glide.with(getActivity()).load(resultUri).asBitmap().dontTransform().into(new BitmapImageViewTarget(clickedImage) {
                    @Override
                    public void onResourceReady(Bitmap drawable, GlideAnimation anim) {
                        super.onResourceReady(drawable, anim);
                        clickedBitmap = drawable;
                        sourceFile.delete();
                        destinationFile.delete();
                    }
                });
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
            View customToastroot = getActivity().getLayoutInflater().inflate(R.layout.errorcustom_toast, null);
            Toast customtoast = new Toast(getActivity());
            customtoast.setView(customToastroot);
            customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            customtoast.setDuration(Toast.LENGTH_LONG);
            customtoast.show();
        }
    }

    /**
     * Writes clickedBitmap, not the displayed image, as the crop source, so an uncommitted
     * preview, rotation or filter is left out. Option 0 skips the saved toast, but the file is
     * still passed to the media scanner. Passing this fragment routes the result to
     * onActivityResult. If the source cannot be written, the error toast is shown instead.
     */
    private void CropImage() {
        sourceFile = SaveImage(clickedBitmap, 0);
        if (sourceFile != null) {
            Uri source = Uri.fromFile(sourceFile);
            // The fixed US locale keeps the stamp in ASCII digits, so the file name is the same
            // whatever the device language.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            File imagesFolder = new File(Environment.getExternalStorageDirectory(), "Beautify");
            if (!imagesFolder.exists()) {
                imagesFolder.mkdirs();
            }
            // The destination sits in the same Beautify folder as the source and is deleted once
            // the result has loaded.
            destinationFile = new File(imagesFolder, "Cropped" + timeStamp + ".png");
            Uri destination = Uri.fromFile(destinationFile);
            UCrop.Options options = new UCrop.Options();
            options.setFreeStyleCropEnabled(true);
            options.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.primary));
            options.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.primary_dark));
            options.setActiveWidgetColor(ContextCompat.getColor(getActivity(), R.color.primary));
            options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
            UCrop.of(source, destination)
                    .withOptions(options)
                    .start(getActivity(), this);
        } else {
            View customToastroot = getActivity().getLayoutInflater().inflate(R.layout.errorcustom_toast, null);
            Toast customtoast = new Toast(getActivity());
            customtoast.setView(customToastroot);
            customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            customtoast.setDuration(Toast.LENGTH_LONG);
            customtoast.show();
        }
    }

    /**
     * Rotates the displayed image 90 degrees counterclockwise, swapping width and height; a
     * 1200x900 image becomes 900x1200. Repeated taps keep rotating the shown bitmap, and
     * clickedBitmap changes only when the select button is pressed with tool 5 active.
     */
    public void rotateImage() {
        BitmapDrawable drawable = (BitmapDrawable) clickedImage.getDrawable();
        Bitmap clicked = drawable.getBitmap();
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        clickedImage.setImageBitmap(Bitmap.createBitmap(clicked, 0, 0, clicked.getWidth(), clicked.getHeight(), matrix, true));
    }

    /**
     * Preset filter: brightness +35, then temperature code 2000, which adjustTemperature handles
     * as its fixed special case. The 100 ms sleep runs on the task's background thread.
     */
    private Bitmap GetDesigner() {
        Bitmap changed = adjustBrightness(clickedBitmap, 35);
        changed = adjustTemperature(changed, 2000);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return changed;
    }

    /**
     * Preset filter: brightness +35, then temperature 26. With the rule in adjustTemperature, 26
     * is under 50 and gives the triple 255, 203, 190.
     */
    private Bitmap GetCrema() {
        Bitmap changed = adjustBrightness(clickedBitmap, 35);
        changed = adjustTemperature(changed, 26);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return changed;
    }

    /**
     * Preset filter: brightness +40, then temperature 94. That is 50 or more, so it gives the
     * triple 209, 244, 255.
     */
    private Bitmap GetWhitener() {
        Bitmap changed = adjustBrightness(clickedBitmap, 40);
        changed = adjustTemperature(changed, 94);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return changed;
    }

    /**
     * Draws src through the brightness color filter into a new bitmap of the same size and config,
     * so src is never changed. The other adjust methods below follow the same pattern.
     */
    public Bitmap adjustBrightness(Bitmap src, int value) {
        // image size
        int width = src.getWidth();
        int height = src.getHeight();
        // create output bitmap
        Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());

        Canvas c = new Canvas(bmOut);

        Paint paint = new Paint();
        paint.setColorFilter(ColorFilterGenerator.adjustBrightness(value));

        c.drawBitmap(src, 0, 0, paint);

        return bmOut;
    }

    public Bitmap adjustHue(Bitmap src, float value) {
        Bitmap resultBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(ColorFilterGenerator.adjustHue(value));
        canvas.drawBitmap(src, 0, 0, paint);


        return resultBitmap;
    }

    /**
     * Scales R, G and B by contrast and adds brightness to each, leaving alpha alone. Scaling is
     * about zero, not mid-grey, so 2.0 turns a channel of 100 into 200 and clamps anything past
     * 255. Callers here always pass brightness 0.
     */
    public Bitmap changeBitmapContrastBrightness(Bitmap bmp, float contrast, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        contrast, 0, 0, 0, brightness,
                        0, contrast, 0, 0, brightness,
                        0, 0, contrast, 0, brightness,
                        0, 0, 0, 1, 0
                });

        Bitmap resultBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

        Canvas canvas = new Canvas(resultBitmap);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return resultBitmap;
    }

    public Bitmap adjustSaturation(Bitmap src, int value) {
        Bitmap resultBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(ColorFilterGenerator.adjustSaturation(value));
        canvas.drawBitmap(src, 0, 0, paint);

        return resultBitmap;
    }

    /**
     * Turns a slider value into a colour triple for the temperature filter. For 2000 it uses 255,
     * 255, 214. Otherwise both tests first hold at 50, since 2*50 is 100 and 255-125 is 130. From
     * 50 up the triple is (115+v, 150+v, 255). Below 50 it is (255, 255-2v, 255-floor(2.5v)), so 0
     * gives 255, 255, 255 and 20 gives 255, 215, 205. The log line prints the first two terms of
     * the upper-branch triple.
     */
    public Bitmap adjustTemperature(Bitmap src, int value) {
        Bitmap resultBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        if (value != 2000) {
            Log.e("colorcheck", String.valueOf(value) + " " + String.valueOf(215 - (100 - value)) + " " + String.valueOf(250 - (100 - value)) + " 255");
            if (255 - 2 * value < 157 || (255 - (int) (2.5 * value)) < 133)
                paint.setColorFilter(ColorFilterGenerator.adjustTemperature(215 - (100 - value), 250 - (100 - value), 255));
            else
                paint.setColorFilter(ColorFilterGenerator.adjustTemperature(255, 255 - 2 * value, 255 - (int) (2.5 * value)));
        }
        else
            paint.setColorFilter(ColorFilterGenerator.adjustTemperature(255, 255, 214));
        canvas.drawBitmap(src, 0, 0, paint);

        return resultBitmap;
    }

    /**
     * Static entry for taking a picture: it shows the countdown overlay and starts from the delay
     * the timer button chose.
     */
    public static void captureImage() {
        editTime.setVisibility(View.VISIBLE);
        countDown(timedelay);
    }

    /**
     * Counts down by recursion from the animation's end callback. Each step shows the number,
     * fades the overlay out over 1000 ms, restores full alpha and calls itself with one less. A
     * delay of 2 shows 2, then 1, then 0 and captures after about two seconds. At 0 the overlay is
     * hidden, and any exception from the capture is ignored.
     */
    public static void countDown(final int times) {
        timeplay.setText(String.valueOf(times));
        if (times == 0) {
            editTime.setVisibility(View.GONE);
            try {
                cameraView.captureImage();
            } catch (Exception e) {

            }
        } else {
            editTime.animate()
                    .alpha(0f)
                    .setDuration(1000)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            editTime.setAlpha(1);
                            countDown(times - 1);
                        }
                    });
        }
    }

    /**
     * Writes bm as a JPEG at quality 100 into a Beautify folder on external storage, created if
     * missing. The file is named from the current millisecond and any file of that name is deleted
     * first. It is then handed to the media scanner, and option 1 adds the saved toast. Any
     * failure is printed and turns the result into null, which CropImage checks.
     */
    private File SaveImage(Bitmap bm, int option) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Beautify");
        myDir.mkdirs();
        String fname = "Image-" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            out.close();
            MediaScannerConnection.scanFile(getActivity(), new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
            if (option == 1) {
                View customToastroot = getActivity().getLayoutInflater().inflate(R.layout.savedcustom_toast, null);
                Toast customtoast = new Toast(getActivity());
                customtoast.setView(customToastroot);
                customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 300);
                customtoast.setDuration(Toast.LENGTH_LONG);
                customtoast.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Keeps the aspect ratio and makes the longer side maxSize, enlarging small images too.
     * 4000x3000 has ratio 1.333 and gives 1200x900; 3000x4000 gives 900x1200. A square image takes
     * the else branch and becomes 1200x1200.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is stopped on every pause and started again only through the permission
        // callback that follows onResume.
        cameraView.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shutter sound is made with each view, so it is released with it.
        if (mPlayer != null)
            mPlayer.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the camera again in case it was started after onPause.
        cameraView.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks again on every resume, which is what restarts the camera, because
        // onPermissionsGranted calls cameraView.start for code 1011.
        new AskPermission.Builder(this)
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .setCallback(this)
                .request(1011);
    }

    /**
     * These fields are static so that the static captureImage and countDown can reach them. They
     * hold the views of the latest fragment instance.
     */
    static AppCompatTextView timeplay;
    static CameraView cameraView;
    AppCompatTextView time;
    static boolean imageClicked;
    AppCompatTextView showedits, showfilters;
    static View editTime, whenClicked, whenCamera, options;
    public static View.OnClickListener filtersMyOnClickListener, editmyOnClickListener;
    static int timedelay = 0;
    /**
     * Timer choices in seconds, parsed into timedelay by the timer button and shown as its label.
     */
    String[] timeops = {"0", "2", "5"};
    /**
     * Instance counters for the flash, facing and timer toggles; flash and facing cycle through 0
     * and 1, the timer through 0 to 2.
     */
    int flashed = 0, rotated = 0, timed = 0;
    static FragmentActivity contextual;
    static LayoutInflater inflater2;

}
