/*
 * Tests FullScreenView opened on a photo file named by the "image" extra. The photo loads after
 * the activity starts, and filters run behind a spots dialog. The share button and the "What
 * Next?" dialog hand files to other apps through FileProvider content Uris. open() writes an 80x40
 * photo into the Beautify folder, its left side (200, 40, 0) and its right side blue, then waits
 * for clickedBitmap. Tests count the folder's files to see what was saved.
 */
package com.zalrovik.beautify;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenViewTest {

    /**
     * Kept in the Beautify folder, so a saved copy lands beside it.
     */
    private final File photo = new File(Screens.beautify(), "p.jpg");
    private FullScreenView activity;

    /** FileProvider keeps the roots it has read for the process, but each test has its own storage. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is private and static, hence setAccessible and get(null).
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void open() throws Exception {
        Screens.photo(photo, 80, 40, Color.rgb(200, 40, 0), Color.BLUE);
        Intent intent = new Intent().putExtra("image", photo.toString());
        activity = Robolectric.buildActivity(FullScreenView.class, intent).setup().get();
        // clickedBitmap is filled after setup() returns, so the test waits for it.
        Screens.waitFor(() -> activity.clickedBitmap != null);
    }

    /** Opens "What Next?", taps the option and returns what it started, if anything. */
    private Intent whatNext(int option) {
        activity.selectimage.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("What Next?", ((TextView) dialog.findViewById(R.id.head)).getText().toString());
        dialog.findViewById(option).performClick();
        // Lets the click's work and the dismissal run before the dialog is checked.
        Screens.idle(100);
        assertFalse(dialog.isShowing());
        // Null when the option started nothing, as saving and cancel do.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The receiving app can read the file's bytes through the stream Uri that it is granted. */
    private void assertSharedFile(File file, Intent send) throws Exception {
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The grant flag lets the receiving app open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The bytes are compared one by one, so what is shared is the file itself, not a
        // re-encoded picture.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    private List<File> saved() {
        return Arrays.asList(Screens.beautify().listFiles());
    }

    /** The file saved beside the photo. */
    private File copy() {
        // The folder holds the photo and one copy. listFiles has no fixed order, so the method
        // takes whichever file is not the photo.
        return saved().get(saved().get(0).equals(photo) ? 1 : 0);
    }

    @Test
    public void showsThePhotoSharesTheFileAndGoesBack() throws Exception {
        open();
        assertSame(activity.clickedBitmap, Screens.shown(activity.imageView));
        Bitmap shown = activity.clickedBitmap;
        // A delta of 8 allows for JPEG; the left edge keeps its red 200 and the right edge its
        // blue.
        assertEquals(200, Color.red(shown.getPixel(2, 2)), 8);
        assertEquals(255, Color.blue(shown.getPixel(shown.getWidth() - 2, 2)), 8);
        activity.share.performClick();
        Intent send = Screens.chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The plain share sends the original photo file.
        assertSharedFile(photo, send);
        activity.back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTappedFilterRunsAndItsResultIsSaved() throws Exception {
        open();
        activity.filter.performClick();
        // The filter button swaps the options row for the filter row.
        assertEquals(View.VISIBLE, activity.filters.getVisibility());
        assertEquals(View.GONE, activity.options.getVisibility());
        Screens.tapRow(activity.filters, 7);
        // Row 7 is INVERT; the spots dialog shows while it runs and closes once the result is
        // shown.
        assertTrue(activity.spotsDialog.isShowing());
        Screens.waitFor(() -> Screens.shown(activity.imageView) != activity.clickedBitmap);
        assertFalse(activity.spotsDialog.isShowing());
        int before = activity.clickedBitmap.getPixel(3, 3);
        // Inverting turns a red value r into 255 - r.
        assertEquals(255 - Color.red(before), Color.red(Screens.shown(activity.imageView).getPixel(3, 3)));

        // Saving starts no activity. It writes a second file, whose red channel, decoded from
        // JPEG, is still inverted within 8.
        assertNull(whatNext(R.id.savecardmain));
        assertEquals("Image saved.", Screens.toastText());
        assertEquals(2, saved().size());
        int red = Color.red(BitmapFactory.decodeFile(copy().getPath()).getPixel(3, 3));
        assertEquals(255 - Color.red(before), red, 8);
    }

    @Test
    public void aFilterOrDoneTappedBeforeThePhotoHasLoadedDoesNothing() throws Exception {
        Screens.photo(photo, 80, 40, Color.RED, Color.BLUE);
        // Only create() runs, so the photo is not loaded when the taps come.
        activity = Robolectric.buildActivity(FullScreenView.class,
                new Intent().putExtra("image", photo.toString())).create().get();
        assertNull(activity.clickedBitmap);
        activity.filter.performClick();
        Screens.tapRow(activity.filters, 3);
        activity.selectimage.performClick();
        // Without a photo, neither the filter run nor the What Next? dialog starts.
        assertFalse(activity.spotsDialog.isShowing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void whatNextSharesThePhotoOrTheAppOrCancels() throws Exception {
        open();
        Intent photoShare = Screens.chosen(whatNext(R.id.sharecardmain));
        assertEquals("image/*", photoShare.getType());
        assertEquals(2, saved().size());
        assertSharedFile(copy(), photoShare);

        // Sharing the app sends text that ends with the app's store page.
        Intent appShare = Screens.chosen(whatNext(R.id.shareapp));
        assertEquals("text/plain", appShare.getType());
        assertTrue(appShare.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.zalrovik.beautify"));

        // Cancel closes the dialog and starts nothing.
        assertNull(whatNext(R.id.cancel));
    }
}
