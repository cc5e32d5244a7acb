/*
 * Drives Camera_Fragment inside a launched MainActivity under Robolectric. Each test captures a
 * 400x300 photo with red on one side and blue on the other, then checks what capture, the edits
 * and the filters do to it and to the screen. The photo's path reaches the capture through the
 * "camerakit.picture" system property, which is set before each test and cleared after. The
 * shutter's MediaPlayer shadow is caught as the player is created. GraphicsCameraShadow stands in
 * for android.graphics.Camera, so the front camera's mirror really flips the picture. Most tests
 * call launch() and then capture() first, because edits, filters and saving work on clickedBitmap,
 * which a capture fills.
 */
package com.zalrovik.beautify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import net.alhazmy13.imagefilter.ImageFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GraphicsCameraShadow.class)
public class CameraFragmentTest {
    /**
     * Opaque red and blue as ARGB ints; near() ignores the alpha byte.
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
    /**
     * Shadow of the last MediaPlayer created; its state tells whether the shutter sound played
     * (STARTED) or the player was only prepared.
     */
    ShadowMediaPlayer shutter;
    MainActivity activity;
    /**
     * Reassigned by each launch(), so a test that launches twice checks the second fragment.
     */
    Camera_Fragment camera;

    @Before
    public void picture() throws Exception {
        // Writes the photo to the temp dir. The tests expect its left edge to be red: pixel (10,
        // 450) of the 1200x900 capture comes out near RED unless the capture is mirrored.
        File photo = Screens.photo(new File(System.getProperty("java.io.tmpdir"), "camera.jpg"), 400, 300, RED, BLUE);
        System.setProperty("camerakit.picture", photo.getPath());
        // Keeps the listener's latest shadow in shutter; when a test launches several times, the
        // last player made wins.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shutter = shadow);
    }

    @After
    public void noPicture() {
        // System properties are JVM-wide, so this one is cleared before other tests run.
        System.clearProperty("camerakit.picture");
    }

    void launch() {
        // true gives the app its permissions. permissionsAnsweredStartTheCameraOrShowDenied passes
        // false to get the permission request instead.
        activity = Screens.launchMain(true);
        camera = Screens.camera(activity);
    }

    void capture() {
        // Tab 1 is the camera; tapping it while the camera already shows takes the photo.
        Screens.tapBar(activity, 1);
    }

    void prefs(String key, boolean value) {
        // commit() writes at once, so the next launch() sees the value; the fragment reads these
        // flags when it captures.
        activity.getSharedPreferences("SharedPrefenceBeautify", 0).edit().putBoolean(key, value).commit();
    }

    static boolean near(int expected, int actual) {
        // Each of R, G and B may differ by at most 11, which absorbs JPEG and colour-matrix
        // rounding; alpha is not compared.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    static Bitmap solid(int colour) {
        // Every pixel has the same colour and tests read (0, 0), so 4x4 is enough.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    @Test
    public void permissionsAnsweredStartTheCameraOrShowDenied() {
        activity = Screens.launchMain(false);
        // With permissions not granted, the activity asks for all of Screens.PERMISSIONS in one
        // request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(Screens.PERMISSIONS, request.requestedPermissions);
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED. One refusal out of three is enough
        // to show the denied toast and to make the centre tap take no photo.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, -1});
        assertEquals("Permission Denied.", Screens.toastText());
        capture();
        assertFalse(Camera_Fragment.imageClicked);

        // A fresh launch with permissions granted makes the same tap take the photo.
        launch();
        capture();
        assertTrue(Camera_Fragment.imageClicked);
    }

    @Test
    public void flashAndTimerCycle() throws Exception {
        launch();
        // Flash toggles between on and off, checked through the drawable's resource id.
        camera.flash.performClick();
        assertEquals(R.drawable.flashon, shadowOf(camera.flash.getDrawable()).getCreatedFromResId());
        camera.flash.performClick();
        assertEquals(R.drawable.flashoff, shadowOf(camera.flash.getDrawable()).getCreatedFromResId());

        // Each timer tap moves to the next delay: 2, then 5. After the third and fourth taps the
        // delay is 2 again, so the cycle has three steps.
        camera.timer.performClick();
        assertEquals("2", camera.time.getText().toString());
        camera.timer.performClick();
        assertEquals("5", camera.time.getText().toString());
        camera.timer.performClick();
        camera.timer.performClick();
        ((ViewGroup) activity.findViewById(R.id.space)).getChildAt(1).performClick();
        // With a timer set, the centre tap starts a countdown showing the seconds left instead of
        // capturing.
        assertEquals(View.VISIBLE, Camera_Fragment.editTime.getVisibility());
        assertEquals("2", Camera_Fragment.timeplay.getText().toString());
        assertFalse(Camera_Fragment.imageClicked);
        // 2500 ms covers the 2-second delay; after it the countdown hides and the photo is taken.
        Screens.idle(2500);
        assertEquals(View.GONE, Camera_Fragment.editTime.getVisibility());
        assertTrue(Camera_Fragment.imageClicked);
    }

    @Test
    public void captureResizesPlaysShutterAndOpensEditMode() {
        launch();
        capture();
        // Sound is on by default, so the shutter player is started.
        assertEquals(ShadowMediaPlayer.State.STARTED, shutter.getState());
        // 400x300 is scaled so that its longer side is 1200: a factor of 3 gives 1200x900.
        assertEquals(1200, camera.clickedBitmap.getWidth());
        assertEquals(900, camera.clickedBitmap.getHeight());
        assertTrue(near(RED, camera.clickedBitmap.getPixel(10, 450)));
        // The captured bitmap object itself is shown, not a copy.
        assertSame(camera.clickedBitmap, Screens.shown(camera.clickedImage));
        assertEquals(View.GONE, Camera_Fragment.cameraView.getVisibility());
        assertEquals(View.VISIBLE, Camera_Fragment.whenClicked.getVisibility());
        assertEquals(View.VISIBLE, camera.filters.getVisibility());
        // Without autosave nothing is written, so the Beautify folder does not exist.
        assertFalse(Screens.beautify().exists());
    }

    @Test
    public void frontCameraMirrorsUnlessSwitchedOffAndSettingsAreReadAtCapture() {
        launch();
        // rotate switches to the front camera, whose capture is flipped left to right by default,
        // so the left edge turns blue.
        camera.rotate.performClick();
        capture();
        assertTrue(near(BLUE, camera.clickedBitmap.getPixel(10, 450)));

        // These settings are written before the second launch, and the capture must read them
        // rather than keep the first launch's values.
        prefs("mirror", false);
        prefs("sound", false);
        prefs("autosave", true);
        launch();
        camera.rotate.performClick();
        capture();
        // With mirror off, the front camera's picture keeps red on the left. With sound off, the
        // player is prepared but not started. Autosave writes one file and shows its toast.
        assertTrue(near(RED, camera.clickedBitmap.getPixel(10, 450)));
        assertEquals(ShadowMediaPlayer.State.PREPARED, shutter.getState());
        assertEquals(1, Screens.beautify().list().length);
        assertEquals("Image saved.", Screens.toastText());
    }

    @Test
    public void resizeKeepsTheAspectWithTheLongerSideAt1200() {
        launch();
        // The longer side becomes 1200 in every case. Landscape 400x300 grows by 3 to 1200x900,
        // portrait 3000x4000 shrinks by 0.3 to 900x1200, and a 50x50 square grows to 1200x1200.
        Bitmap landscape = camera.getResizedBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 1200);
        Bitmap portrait = camera.getResizedBitmap(Bitmap.createBitmap(3000, 4000, Bitmap.Config.ARGB_8888), 1200);
        Bitmap square = camera.getResizedBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), 1200);
        assertEquals("1200x900 900x1200 1200x1200", landscape.getWidth() + "x" + landscape.getHeight() + " "
                + portrait.getWidth() + "x" + portrait.getHeight() + " " + square.getWidth() + "x" + square.getHeight());
    }

    @Test
    public void filterRowShowsItsFilterWithoutChangingThePhoto() throws Exception {
        launch();
        capture();
        Bitmap photo = camera.clickedBitmap;
        // Row 7 is INVERT, coming after the three presets and GRAY, HDR, OLD and LOMO, so red
        // shows as cyan, 0xFF00FFFF.
        Screens.tapRow(camera.filters, 7);
        // The filtered bitmap arrives later, so the test waits until the shown image is a
        // different object.
        Screens.waitFor(() -> Screens.shown(camera.clickedImage) != photo);
        assertTrue(near(0xFF00FFFF, Screens.shown(camera.clickedImage).getPixel(10, 450)));
        // Filters only preview: clickedBitmap stays the captured photo.
        assertSame(photo, camera.clickedBitmap);
    }

    @Test
    public void changeFilterFollowsTheOrderOfTheNames() {
        launch();
        // FullScreenView has its own changeFilter, which must give the same result as the
        // fragment's for each index.
        FullScreenView full = Robolectric.buildActivity(FullScreenView.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF808080);
        // A single coloured pixel in a grey field gives the ImageFilter filters something to
        // differ on; the preset checks read the grey pixel (0, 0).
        photo.setPixel(2, 3, 0xFF20C040);
        camera.clickedBitmap = photo;
        full.clickedBitmap = photo;
        // Whitener, Designer and Crema: brightness +40, +35, +35, then their temperature levels.
        int[] presets = {Color.rgb(168 * 209 / 255, 168 * 244 / 255, 168), Color.rgb(163, 163, 163 * 214 / 255),
                Color.rgb(163, 163 * 203 / 255, 163 * 190 / 255)};
        // Indices 3 to 12 map to these ten filters in order, and each result is compared with
        // ImageFilter.applyFilter on the same photo.
        ImageFilter.Filter[] filters = {ImageFilter.Filter.GRAY, ImageFilter.Filter.HDR, ImageFilter.Filter.OLD,
                ImageFilter.Filter.LOMO, ImageFilter.Filter.INVERT, ImageFilter.Filter.SOFT_GLOW, ImageFilter.Filter.SKETCH,
                ImageFilter.Filter.GOTHAM, ImageFilter.Filter.SHARPEN, ImageFilter.Filter.PIXELATE};
        // Indices 0 to 2 are the presets. For grey 128, Whitener gives 128 + 40 = 168 in R, G and
        // B, then scales the channels by 209, 244 and 255 out of 255.
        for (int i = 0; i < 13; i++) {
            for (Bitmap filtered : new Bitmap[]{camera.changeFilter(i), full.changeFilter(i)}) {
                if (i < 3)
                    assertTrue(i + "", near(presets[i], filtered.getPixel(0, 0)));
                else
                    assertTrue(i + "", filtered.sameAs(ImageFilter.applyFilter(photo, filters[i - 3], 3)));
            }
        }
        // Past the last of the 13 filters, both methods return null.
        assertNull(camera.changeFilter(13));
        assertNull(full.changeFilter(13));
    }

    @Test
    public void temperatureBranchesAndMarker() {
        launch();
        FullScreenView full = Robolectric.buildActivity(FullScreenView.class).setup().get();
        Bitmap white = solid(Color.WHITE);
        // Each case is {value, R, G, B}; on white, the filter's output equals its R, G and B
        // levels. Below 50, red stays 255 and G and B fall, so 20 gives 255, 215, 205. From 50,
        // blue stays 255 and R and G rise by 10 for every 10 steps. 2000 gives 255, 255, 214,
        // which are Designer's levels.
        int[][] cases = {{20, 255, 215, 205}, {49, 255, 157, 133}, {50, 165, 200, 255}, {60, 175, 210, 255}, {2000, 255, 255, 214}};
        for (int[] c : cases) {
            int expected = Color.rgb(c[1], c[2], c[3]);
            // Fragment and activity must agree in each case.
            assertTrue(c[0] + "", near(expected, camera.adjustTemperature(white, c[0]).getPixel(0, 0)));
            assertTrue(c[0] + "", near(expected, full.adjustTemperature(white, c[0]).getPixel(0, 0)));
        }
    }

    @Test
    public void sliderPreviewsAndSelectCommitsEachEditOnce() {
        launch();
        capture();
        Bitmap grey = solid(0xFF808080);
        // Contrast, Hue, Brightness, Saturation, Temperature at a slider position, and the colour
        // the committed edit gives a grey or a red photo.
        SeekBar seekBar = camera.getView().findViewById(R.id.seekbar);
        // Each case is {edit row, slider progress, photo colour, committed colour}. Brightness at
        // 90 adds 90 - 50 = 40, so grey 128 becomes 168 (0xA8). Saturation at 0 turns red into its
        // grey, 0.213 x 255 = 54 (0x36). Temperature at 20 on white gives the same 255, 215, 205
        // as in the temperature test.
        int[][] cases = {{0, 80, 0xFF808080, 0xFFFFFFFF}, {1, 60, 0xFFFF0000, 0xFF006D6D}, {2, 90, 0xFF808080, 0xFFA8A8A8},
                {3, 0, 0xFFFF0000, 0xFF363636}, {4, 20, 0xFFFFFFFF, 0xFFFFD7CD}};
        for (int[] c : cases) {
            camera.clickedBitmap = solid(c[2]);
            Screens.tapRow(camera.edits, c[0]);
            assertEquals(View.VISIBLE, seekBar.getVisibility());
            // Moving the slider only previews: a new bitmap is shown while clickedBitmap is left
            // untouched.
            seekBar.setProgress(c[1]);
            Bitmap before = camera.clickedBitmap;
            assertNotSame(before, Screens.shown(camera.clickedImage));
            // Select commits the previewed edit into clickedBitmap.
            camera.select.performClick();
            assertEquals("Edit applied.", Screens.toastText());
            assertTrue(c[0] + "", near(c[3], camera.clickedBitmap.getPixel(0, 0)));
            Bitmap committed = camera.clickedBitmap;
            // A second Select without a new slider move keeps the same object, so the edit is not
            // applied twice.
            camera.select.performClick();
            assertSame(committed, camera.clickedBitmap);
        }
        // Saturation at 50 is 50 / 50 = 1, which leaves grey unchanged.
        assertTrue(near(0xFF808080, camera.adjustSaturation(grey, 50).getPixel(0, 0)));
    }

    @Test
    public void rotateAndCropThroughUCropReplaceThePhoto() throws Exception {
        launch();
        capture();
        // Row 5 turns the photo a quarter turn: the 1200x900 capture previews 900 wide, and Select
        // commits it 1200 high.
        Screens.tapRow(camera.edits, 5);
        assertEquals(900, Screens.shown(camera.clickedImage).getWidth());
        camera.select.performClick();
        assertEquals(1200, camera.clickedBitmap.getHeight());

        // Row 6 saves the photo into the Beautify folder and hands it to UCropActivity.
        Screens.tapRow(camera.edits, 6);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        File source = new File(((Uri) crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath());
        assertEquals(Screens.beautify(), source.getParentFile());
        // uCrop's part: it writes the cropped photo where it was told and answers OK.
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The test plays uCrop's part: it writes a 300x150 photo at the output Uri, then answers
        // RESULT_OK with that Uri.
        Screens.photo(new File(output.getPath()), 300, 150, RED, RED);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The crop loads later; a 2:1 bitmap shows that the 300x150 result replaced the photo,
        // whatever its scale.
        Screens.waitFor(() -> camera.clickedBitmap.getWidth() == 2 * camera.clickedBitmap.getHeight());
        assertSame(camera.clickedBitmap, Screens.shown(camera.clickedImage));
        // Both the temporary source and the cropped file are deleted once read.
        assertFalse(source.exists());
        assertFalse(new File(output.getPath()).exists());
    }

    @Test
    public void undoSaveListsAndRefresh() {
        launch();
        capture();
        Bitmap photo = camera.clickedBitmap;
        SeekBar seekBar = camera.getView().findViewById(R.id.seekbar);
        Screens.tapRow(camera.edits, 2);
        // Brightness +40 is committed, so undo has an earlier bitmap to return to.
        seekBar.setProgress(90);
        camera.select.performClick();
        assertNotSame(photo, camera.clickedBitmap);
        // Undo restores the very bitmap object from before the edit.
        camera.undo.performClick();
        assertSame(photo, camera.clickedBitmap);
        assertSame(photo, Screens.shown(camera.clickedImage));

        // Save writes the photo at full size, 1200 wide, as the only file in the folder.
        camera.save.performClick();
        assertEquals("Image saved.", Screens.toastText());
        File[] saved = Screens.beautify().listFiles();
        assertEquals(1, saved.length);
        assertEquals(1200, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        // The edit and filter rows swap, so only one of them is visible at a time.
        camera.showedits.performClick();
        assertEquals(View.VISIBLE, camera.edits.getVisibility());
        assertEquals(View.GONE, camera.filters.getVisibility());
        camera.showfilters.performClick();
        assertEquals(View.GONE, camera.edits.getVisibility());
        assertEquals(View.VISIBLE, camera.filters.getVisibility());

        // Refresh drops the photo and goes back to the live camera.
        camera.refresh.performClick();
        assertFalse(Camera_Fragment.imageClicked);
        assertEquals(View.VISIBLE, Camera_Fragment.cameraView.getVisibility());
        assertEquals(View.GONE, Camera_Fragment.whenClicked.getVisibility());
        assertEquals(View.GONE, camera.clickedImage.getVisibility());
    }
}
