/*
 * Plain stand-in for the CameraKit camera library, which no registry serves (it drives a device
 * camera): hears the pictures CameraView takes. The default does nothing.
 */
package com.flurgle.camerakit;

public abstract class CameraListener {
    public void onPictureTaken(byte[] jpeg) {
    }
}
