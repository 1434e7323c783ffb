/*
 * Despite the class name, it loads preview images through Fresco's image pipeline. displayImage
 * requests a decoded image for the parsed path, with the fragment as caller context. A bitmap
 * subscriber then sets a copy of the result into the ImageView.
 */
package zwc.com.cloverstudio.app.jinxiaoer.core.picturePreview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.previewlibrary.loader.IZoomMediaLoader;

/**
 * 图片预览的加载器: 通过 Fresco 的图片管道加载图片到 ImageView
 */
public class GlideImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Fragment context, String path, ImageView imageView) {
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(path)), context);
        // The UI-thread executor runs the callbacks on the main thread, which they need because
        // they touch the ImageView.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // 管道回收 bitmap, 需复制一份再显示
                if (bitmap != null) imageView.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
            }

            // On failure the ImageView keeps whatever it showed before.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
