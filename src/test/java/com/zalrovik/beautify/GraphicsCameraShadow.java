package com.zalrovik.beautify;

import android.graphics.Camera;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric leaves android.graphics.Camera's native code out, so its matrix is always the
 * identity. This gives the turn about the Y axis that the capture's mirror uses: the X axis scaled
 * by the cosine, without perspective.
 */
@Implements(Camera.class)
public class GraphicsCameraShadow {
    private float degreesY;

    @Implementation
    protected void rotateY(float degrees) {
        degreesY += degrees;
    }

    @Implementation
    protected void getMatrix(Matrix matrix) {
        matrix.setScale((float) Math.cos(Math.toRadians(degreesY)), 1);
    }
}
