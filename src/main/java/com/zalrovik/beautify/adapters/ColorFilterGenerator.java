package com.zalrovik.beautify.adapters;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Builds the colour filters that Camera_Fragment and FullScreenView draw every edit and the
 * Whitener, Designer and Crema presets through.
 */
public class ColorFilterGenerator {

    /**
     * Adds value to R, G and B; the slider gives -50 to +50, the presets 35 and 40.
     */
    public static ColorFilter adjustBrightness(int value) {
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0});
    }

    /**
     * Turns the hue by value degrees around the grey axis, keeping the luminance; 0 leaves the
     * colours as they are.
     */
    public static ColorFilter adjustHue(float value) {
        double radians = Math.toRadians(value);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float lumR = 0.213f, lumG = 0.715f, lumB = 0.072f;
        return new ColorMatrixColorFilter(new float[]{
                lumR + cos * (1 - lumR) - sin * lumR, lumG - cos * lumG - sin * lumG, lumB - cos * lumB + sin * (1 - lumB), 0, 0,
                lumR - cos * lumR + sin * 0.143f, lumG + cos * (1 - lumG) + sin * 0.140f, lumB - cos * lumB - sin * 0.283f, 0, 0,
                lumR - cos * lumR - sin * (1 - lumR), lumG - cos * lumG + sin * lumG, lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * The slider's progress, 0 to 100, as the saturation amount: 0 is grey, 50 leaves the image
     * unchanged (the slider is centred on 50, as brightness is) and 100 doubles the saturation.
     */
    public static ColorFilter adjustSaturation(int value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value / 50f);
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * Scales R, G and B by their levels out of 255, so 255, 255, 255 leaves the image unchanged.
     */
    public static ColorFilter adjustTemperature(int r, int g, int b) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(r / 255f, g / 255f, b / 255f, 1);
        return new ColorMatrixColorFilter(matrix);
    }
}
