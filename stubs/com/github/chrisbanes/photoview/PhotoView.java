/*
 * Replacement for the PhotoView library, which no registry serves: the full screen image view,
 * an AppCompatImageView. The app calls none of the library's zoom members, so it adds none.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
