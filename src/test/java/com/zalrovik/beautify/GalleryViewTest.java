/*
 * Tests GalleryView, tab 0 of the bottom bar, which lists the photo files of the Beautify folder
 * in a grid. Thumbnails load after the rows are bound, a tap opens FullScreenView on the file, and
 * a long press asks to delete it. openPhotos() writes the files before launching MainActivity, so
 * the list is built from them. Tests poll or idle the looper because thumbnails and dialog answers
 * arrive later.
 */
package com.zalrovik.beautify;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {

    private MainActivity activity;

    private GalleryView openPhotos(String... names) throws Exception {
        // The 60x40 red and blue photos are written before launch so the gallery lists them.
        for (String name : names)
            Screens.photo(new File(Screens.beautify(), name), 60, 40, Color.RED, Color.BLUE);
        activity = Screens.launchMain(true);
        return (GalleryView) Screens.tapBar(activity, 0);
    }

    private static ImageView row(RecyclerView grid, int position) {
        // Lets the grid lay out its rows; until then findViewHolderForAdapterPosition gives null.
        Screens.idle(100);
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses the view with a finger for a second, as a user does, and lifts it. */
    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // Both events share the same down time, marking them as one gesture; holding for 1000 ms
        // passes the long-press timeout.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Screens.idle(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        Screens.idle(100);
    }

    @Test
    public void aRecycledRowShowsItsNewFileNotALateEarlierOne() throws Exception {
        // A green photo is written first, so the row at position 0 shows green.
        Screens.photo(new File(Screens.beautify(), "green.jpg"), 60, 40, Color.GREEN, Color.BLUE);
        GalleryView gallery = openPhotos();
        ImageView thumb = row(gallery.recyclerView, 0);
        Screens.waitFor(() -> thumb.getDrawable() != null);
        // Adds a larger all-red photo to the list, slower to decode than the small green one.
        gallery.urls.add(Screens.photo(new File(Screens.beautify(), "late.jpg"), 600, 400, Color.RED, Color.RED));
        RecyclerView.ViewHolder holder = gallery.recyclerView.findViewHolderForAdapterPosition(0);
        // Binds the same holder to the red file and at once back to the green one. The red load,
        // started first, may finish last.
        gallery.recyclerView.getAdapter().bindViewHolder(holder, 1);
        gallery.recyclerView.getAdapter().bindViewHolder(holder, 0);
        // Real sleeps let background decoding finish, and idling delivers each result to the main
        // thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Screens.idle(10);
        }
        // Red near 0 means the row kept the green file and ignored the red load that came late.
        assertEquals(0, Color.red(Screens.shown(thumb).getPixel(2, 2)), 40);
    }

    @Test
    public void listsTheBeautifyFilesInAThreeColumnGrid() throws Exception {
        GalleryView gallery = openPhotos("a.jpg", "b.jpg");
        assertEquals(View.VISIBLE, gallery.recyclerView.getVisibility());
        assertEquals(View.GONE, gallery.linearLayout.getVisibility());
        // The grid is staggered with three columns, holding one item per file.
        assertEquals(3, ((StaggeredGridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(2, gallery.recyclerView.getAdapter().getItemCount());
        ImageView thumb = row(gallery.recyclerView, 0);
        // The thumbnail is set after loading, so the test polls for it.
        Screens.waitFor(() -> thumb.getDrawable() != null);
    }

    @Test
    public void anEmptyFolderShowsTheEmptyStateAndItsToast() throws Exception {
        GalleryView gallery = openPhotos();
        assertEquals(View.GONE, gallery.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, gallery.linearLayout.getVisibility());
        // An empty folder hides the grid and shows the empty state with its toast.
        assertEquals("Only your clicked photos will appear here.", Screens.toastText());
    }

    @Test
    public void tapOpensTheFileFullScreen() throws Exception {
        GalleryView gallery = openPhotos("a.jpg");
        row(gallery.recyclerView, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenView.class.getName(), started.getComponent().getClassName());
        // The extra carries the file's full path as a string, the same extra that
        // FullScreenViewTest opens with.
        assertEquals(new File(Screens.beautify(), "a.jpg").toString(), started.getStringExtra("image"));
    }

    @Test
    public void longPressDeletesTheFileOrShowsTheErrorToast() throws Exception {
        GalleryView gallery = openPhotos("a.jpg", "b.jpg");
        RecyclerView grid = gallery.recyclerView;
        File first = gallery.urls.get(0), second = gallery.urls.get(1);
        longPress(row(grid, 0));
        // A long press does not also count as a tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Delete?", title.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        // Yes deletes the file and drops its row, leaving one.
        assertFalse(first.exists());
        assertEquals("File Deleted.", Screens.toastText());
        assertEquals(1, grid.getAdapter().getItemCount());

        row(grid, 0).performLongClick();
        // The file is removed before Yes is tapped, so the delete fails: the error toast shows and
        // the item count stays 1.
        assertTrue(second.delete());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertEquals("Something went wrong.", Screens.toastText());
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
