/*
 * Shows one saved photo full screen, lets the user run a filter over it, then save or share the
 * result. The image path arrives as the "image" intent extra. Glide decodes it into the PhotoView
 * and keeps the bitmap in clickedBitmap, which every filter starts from, so filters never stack.
 * Tapping an item in the horizontal filter strip runs UpdateFilter, which calls changeFilter off
 * the UI thread and shows the result behind a progress dialog. The select-image button reads
 * whatever bitmap is on screen, so saving or sharing from its dialog captures the filtered
 * version, which SaveImage writes into the Beautify folder that GalleryView lists.
 */
package com.zalrovik.beautify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.zalrovik.beautify.adapters.ColorFilterGenerator;
import com.zalrovik.beautify.adapters.FilterAdapter;
import com.zalrovik.beautify.adapters.FinalDetails;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;

import net.alhazmy13.imagefilter.ImageFilter;

public class FullScreenView extends AppCompatActivity {
    PhotoView imageView;
    View filter;
    RecyclerView filters;
    /**
     * Stays null until Glide delivers the decoded image; the filter methods read it directly, so
     * a filter tapped before that load has finished does nothing.
     */
    Bitmap clickedBitmap = null;
    AppCompatImageView back;
    View share;
    /**
     * The file named by the launching intent; the top-bar share button sends this file as is,
     * never a filtered copy.
     */
    File file=null;
    AppCompatImageView selectimage;
    /**
     * Static and reassigned on every onCreate, so it always refers to the listener of the newest
     * instance of this activity; that instance clears it in onDestroy.
     */
    public static View.OnClickListener fullScreenFilter;
    /**
     * Modal progress dialog shown for the whole run of each UpdateFilter.
     */
    SpotsDialog spotsDialog;
    /**
     * Row of action buttons that the filter button hides when it shows the filter strip.
     */
    View options;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen);
        spotsDialog = new SpotsDialog(this, R.style.Custom);
        imageView = findViewById(R.id.image);
        filter = findViewById(R.id.filter);
        back = findViewById(R.id.back);
        share = findViewById(R.id.share);
        selectimage = findViewById(R.id.selectimage);
        options = findViewById(R.id.options);

        filters = findViewById(R.id.recyclerView);
        filters.setHasFixedSize(true);
        // A horizontal linear layout turns the filters into a single strip that scrolls sideways.
        filters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filters.setItemAnimator(new DefaultItemAnimator());
        filters.setNestedScrollingEnabled(false);

        fullScreenFilter = new MyOnClickFiltersListener(FullScreenView.this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FullScreenView.this.onBackPressed();
            }
        });

        // FinalDetails.names supplies the items in the strip; the position of a tapped item
        // becomes the index passed to changeFilter.
        filters.setAdapter(new FilterAdapter(this, FinalDetails.names, 1));

        // On API 21 and later the translucent status bar flag is cleared and the bar is drawn in
        // primary_dark; older versions keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing loads, file stays null and the top share button does nothing.
        if (bundle != null) {
            file = new File(bundle.getString("image"));
            Glide.with(FullScreenView.this)
                    .load(file)
                    .asBitmap()
                    .centerCrop()
                    .dontTransform()
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation anim) {
                            super.onResourceReady(resource, anim);
                            clickedBitmap = resource;
                        }
                    });
        }

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the strip and hiding the options row swaps what the bottom area
                // displays.
                filters.setVisibility(View.VISIBLE);
                options.setVisibility(View.GONE);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a launch without the "image" extra.
                if (file != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    String message="https://play.google.com/store/apps/details?id=" + getPackageName();
                    share.putExtra(Intent.EXTRA_TEXT, "Hey, see this photo I clicked on Beautify, "+
                            "download this amazing application now from Play Store ".concat(message));
                    // The stream extra is a content Uri of the app's FileProvider, which the chosen
                    // app may read; the dialog's share option below builds it the same way.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(FullScreenView.this, getPackageName() + ".fileprovider", file));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "Share Image"));
                }
            }
        });

        // Loaded once per onCreate and captured by the dialog code below, so every dialog reuses
        // the same Typeface.
        final Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/second.ttf");

        selectimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cast expects the PhotoView to hold a BitmapDrawable; it reads the displayed
                // bitmap, which after a filter run is the result UpdateFilter set.
                BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                // Until Glide has shown the photo there is no drawable, so nothing to save or share.
                if (drawable == null) return;
                final Bitmap clicked = drawable.getBitmap();

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FullScreenView.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.edited, null);
                dialogBuilder.setView(dialogView);

                AppCompatTextView saveText = dialogView.findViewById(R.id.savecard);
                saveText.setTypeface(custom_font);

                AppCompatTextView head = dialogView.findViewById(R.id.head);
                head.setText("What Next?");
                head.setTypeface(custom_font);

                AppCompatTextView shareText = dialogView.findViewById(R.id.sharecard);
                shareText.setTypeface(custom_font);

                AppCompatTextView shareAppText = dialogView.findViewById(R.id.shareapptext);
                shareAppText.setTypeface(custom_font);

                final AlertDialog b = dialogBuilder.create();

                // A translucent window background replaces the dialog's default frame so the
                // custom layout shows over the activity.
                b.getWindow().setBackgroundDrawable(new ColorDrawable(FullScreenView.this.getResources().getColor(R.color.translucent)));
                b.show();

                dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        b.dismiss();
                    }
                });

                // Save only writes the captured bitmap; SaveImage shows its own toast, so nothing
                // else happens here.
                dialogView.findViewById(R.id.savecardmain).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        b.dismiss();
                        SaveImage(clicked);
                    }
                });

                dialogView.findViewById(R.id.sharecardmain).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        b.dismiss();
                        // The bitmap is saved first so there is a file to attach; if SaveImage
                        // returns null the share is skipped without a message.
                        File file = SaveImage(clicked);
                        if (file != null) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");
                            String message="https://play.google.com/store/apps/details?id=" + getPackageName();
                            share.putExtra(Intent.EXTRA_TEXT, "Hey, see this photo I clicked on Beautify, "+
                                    "download this amazing application now from Play Store ".concat(message));
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(FullScreenView.this, getPackageName() + ".fileprovider", file));
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(share, "Share Image"));
                        }
                    }
                });

                // Shares only text with the store link built from this app's package name; no
                // image is attached.
                dialogView.findViewById(R.id.shareapp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        b.dismiss();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        String message="https://play.google.com/store/apps/details?id=" + getPackageName();
                        share.putExtra(Intent.EXTRA_TEXT, "Hey, see this amazing application I found Beautify, "+
                                "download now from Play Store, Its free.. ".concat(message));
                        startActivity(Intent.createChooser(share, "Share App"));
                    }
                });

            }
        });

    }

    /**
     * The context is stored, but onClick uses only the enclosing activity's fields.
     */
    private class MyOnClickFiltersListener implements View.OnClickListener {
        private final Context context;

        private MyOnClickFiltersListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Every filter starts from clickedBitmap, so none runs before Glide has delivered it.
            if (clickedBitmap == null) return;
            // getChildPosition gives the adapter position of the tapped row, so the fourth item
            // yields 3, which changeFilter maps to GRAY. The index travels as a String because
            // that is the AsyncTask's parameter type.
            int select = filters.getChildPosition(v);
            new UpdateFilter().execute(String.valueOf(select));
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, so the dialog
     * appears before the work starts, and the result is shown and the dialog dismissed after it
     * ends.
     */
    private class UpdateFilter extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            Log.e("ade", "back");
            // Parses the index back to an int and does all the bitmap work here, off the UI
            // thread.
            return changeFilter(Integer.valueOf(params[0]));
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
            imageView.setImageBitmap(result);
            spotsDialog.dismiss();
        }
    }

    /**
     * Maps a strip index to a bitmap built from clickedBitmap. Indexes 0 to 2 are this class's
     * brightness and temperature presets, 3 to 12 are ImageFilter library filters, and any other
     * index returns null.
     */
    public Bitmap changeFilter(int choice) {
        Bitmap bmp = null;
        switch (choice) {
            case 0:
                bmp = GetWhitener();
                break;
            case 1:
                bmp = GetDesigner();
                break;
            case 2:
                bmp = GetCrema();
                break;
            case 3:
                bmp = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.GRAY);
                break;
            case 4:
                bmp = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.HDR);
                break;
            case 5:
                bmp = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.OLD);
                break;
            case 6:
                bmp = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.LOMO);
                break;
            case 7:
                bmp = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.INVERT);
                break;
            case 8:
                bmp = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.SOFT_GLOW);
                break;
            case 9:
                bmp = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.SKETCH);
                break;
            case 10:
                bmp = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.GOTHAM);
                break;
            case 11:
                bmp = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.SHARPEN);
                break;
            case 12:
                // Only PIXELATE is given an extra argument, here 3.
                bmp = ImageFilter.applyFilter(clickedBitmap, ImageFilter.Filter.PIXELATE, 3);
                break;
        }
        return bmp;
    }


    /**
     * Brightens by 35, then passes 2000, which adjustTemperature treats as its fixed case with the
     * values 255, 255, 214.
     */
    private Bitmap GetDesigner() {
        Bitmap bmp = adjustBrightness(clickedBitmap, 35);
        Bitmap bmp2 = adjustTemperature(bmp, 2000);
        // The 100 ms pause runs on the background thread and only delays the result.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bmp2;
    }


    /**
     * Brightness 35, then temperature 26: f = 255 - 52 = 203 and s = 255 - 65 = 190 pass both
     * limits, so the filter gets 255, 203, 190.
     */
    private Bitmap GetCrema() {
        Bitmap bmp = adjustBrightness(clickedBitmap, 35);
        Bitmap bmp2 = adjustTemperature(bmp, 26);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bmp2;
    }

    /**
     * Brightness 40, then temperature 94: f = 255 - 188 = 67 is below 157, so the fallback gets
     * 215 - 6 = 209, 250 - 6 = 244 and 255.
     */
    private Bitmap GetWhitener() {
        Bitmap bmp = adjustBrightness(clickedBitmap, 40);
        Bitmap bmp2 = adjustTemperature(bmp, 94);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bmp2;
    }

    /**
     * Draws bmp through a colour filter into a new bitmap of the same size and config, leaving bmp
     * untouched. The value 2000 selects fixed values. Any other value computes f and s, and the
     * scaled form is used only when f stays at least 157 and s at least 133, which for
     * non-negative temp means values up to 49. Otherwise the 100-based fallback is used.
     */
    public Bitmap adjustTemperature(Bitmap bmp, int temp) {
        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas c = new Canvas(ret);

        Paint paint = new Paint();

        if (temp != 2000) {
            // Logs the fallback's three values whichever branch is taken.
            Log.e("colorcheck", String.valueOf(temp) + " " + String.valueOf(215 - (100 - temp)) + " " + String.valueOf(250 -  (100 - temp)) + " 255");
            int f = 255 - temp * 2;
            int s = 255 - (int) (temp * 2.5);
            if (f >= 157 && s >= 133) {
                paint.setColorFilter(ColorFilterGenerator.adjustTemperature(255, 255 - (temp * 2), 255 - (int) (temp * 2.5)));
            } else {
                paint.setColorFilter(ColorFilterGenerator.adjustTemperature(215 - (100 - temp), 250 -  (100 - temp), 255));
            }
        } else {
            paint.setColorFilter(ColorFilterGenerator.adjustTemperature(255, 255, 214));
        }
        c.drawBitmap(bmp, 0, 0, paint);
        return ret;
    }


    /**
     * Uses the same draw-into-a-copy pattern as adjustTemperature, with ColorFilterGenerator's
     * brightness filter for the given amount.
     */
    public Bitmap adjustBrightness(Bitmap bmp, int brightness)
    {
        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas c = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(ColorFilterGenerator.adjustBrightness(brightness));

        c.drawBitmap(bmp, 0, 0, paint);
        return ret;
    }

    /**
     * Writes bm as a JPEG at quality 100 into Beautify under external storage, named by the
     * current time in milliseconds, then asks the media scanner to index it and shows a toast.
     * Returns the file, or null if any step throws; callers use null to skip sharing.
     */
    private File SaveImage(Bitmap bm) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Beautify");
        // The mkdirs result is ignored; if the folder cannot be made, opening the stream throws
        // and the method returns null.
        myDir.mkdirs();
        String fname = "Image-" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);
        // Removes any leftover file with the same timestamped name so the write starts from an
        // empty file.
        if (file.exists())
            file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Without the scan the new JPEG would not appear in the device's media listings until
            // a later scan.
            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
            View customToastroot = getLayoutInflater().inflate(R.layout.savedcustom_toast, null);
            Toast customtoast = new Toast(getApplicationContext());
            customtoast.setView(customToastroot);
            customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            customtoast.setDuration(Toast.LENGTH_LONG);
            customtoast.show();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * onPause and onResume only call the superclass and add no behaviour.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed instance's listener would keep it and its views alive.
        if (fullScreenFilter instanceof MyOnClickFiltersListener && ((MyOnClickFiltersListener) fullScreenFilter).context == this)
            fullScreenFilter = null;
    }
}
