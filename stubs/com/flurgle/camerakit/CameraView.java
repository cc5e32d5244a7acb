/*
 * Plain stand-in for the CameraKit camera library, which no registry serves (it drives a device
 * camera). Once started, captureImage posts a JPEG to the listener on the main thread: the file
 * named by the system property camerakit.picture when it is set, else a test picture of the
 * view's size (640x480 before layout) in two colours, the left half differing from the right and
 * the colours differing by facing (0 back, 1 front). Flash (0 off, 1 on) has no lamp to light.
 * Nothing is mirrored or resized here. When not started, captureImage does nothing.
 */
package com.flurgle.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class CameraView extends FrameLayout {
    private CameraListener listener;
    private boolean started = false;
    private int facing = 0;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void setFlash(int flash) {
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setCameraListener(CameraListener listener) {
        this.listener = listener;
    }

    public void captureImage() {
        if (!started)
            return;
        final byte[] jpeg = takePicture();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onPictureTaken(jpeg);
            }
        });
    }

    private byte[] takePicture() {
        String path = System.getProperty("camerakit.picture");
        if (path != null) {
            File file = new File(path);
            byte[] jpeg = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(jpeg);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return jpeg;
        }
        int width = getWidth() > 0 ? getWidth() : 640;
        int height = getHeight() > 0 ? getHeight() : 480;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint();
        canvas.drawColor(facing == 1 ? 0xFFE0C020 : 0xFF2060C0);
        paint.setColor(facing == 1 ? 0xFFC02020 : 0xFF20A040);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
