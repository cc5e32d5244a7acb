/*
 * Holds shared constants: the name of the preference file that Settings reads and writes, the 13
 * filter labels, and the 7 edit-tool labels with their 7 preview drawables.
 */
package com.zalrovik.beautify.adapters;

import com.zalrovik.beautify.R;

public class FinalDetails {

    /**
     * Changing this string makes the app open a new, empty file, so every stored setting falls
     * back to its default.
     */
    public final static String PREF = "SharedPrefenceBeautify";
    public final static String[] names = {"Whitener", "Designer", "Crema", "Gray",
            "HDR", "Old", "Lomo", "Invert", "Soft",
            "Sketch", "Gotham", "Sharpen", "Pixelate"};

    /**
     * Edited and previewsEdit are parallel by index: index 5 pairs "Rotate" with the rotate
     * drawable, so an entry added to one needs a matching entry at the same index in the other.
     */
    public final static String[] Edited = {"Contrast", "Hue", "Brightness", "Saturation", "Temperature", "Rotate", "Crop"};
    public final static int[] previewsEdit = {R.drawable.contrast, R.drawable.splash, R.drawable.brightness, R.drawable.exposure, R.drawable.temperature, R.drawable.rotate, R.drawable.crop};

}
