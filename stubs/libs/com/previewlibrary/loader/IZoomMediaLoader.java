/*
 * Stand-in for the image preview library's loader interface (com.previewlibrary.loader.IZoomMediaLoader),
 * which the registry does not serve: the app's loader shows an image path or URL in an ImageView.
 */
package com.previewlibrary.loader;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public interface IZoomMediaLoader {
    void displayImage(Fragment context, String path, ImageView imageView);
}
