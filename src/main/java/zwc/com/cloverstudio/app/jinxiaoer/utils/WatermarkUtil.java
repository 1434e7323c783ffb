/*
 * Draws a translucent, tilted text pattern repeated across an area, either as a view's foreground
 * or onto a caller's canvas. One shared instance holds the text size and horizontal gap, and the
 * setters return it so calls can be chained. Each show or draw request builds a new
 * WatermarkDrawable from the current settings, and that drawable does all the painting from its
 * bounds. subWaterMark builds the usual text from up to three fields.
 */
package zwc.com.cloverstudio.app.jinxiaoer.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 水印: 在内容视图上覆盖一层倾斜、重复排列的文字
 */
public class WatermarkUtil {
    /**
     * Every caller shares this one instance, so a size or gap set by one caller applies to all
     * later watermarks.
     */
    private static final WatermarkUtil INSTANCE = new WatermarkUtil();
    /**
     * ARGB colour: the high byte is alpha, so the text is black and partly transparent.
     */
    private static final int TEXT_COLOR = 0x33000000;
    /**
     * Degrees for Canvas.rotate; a negative value turns counter-clockwise, so the rows rise to the
     * right.
     */
    private static final float ROTATION = -30F;

    private float textSize = 36F;
    private int hSpaceWidth = 200;

    public static WatermarkUtil getInstance() {
        return INSTANCE;
    }

    public WatermarkUtil setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * 功能描述:同一行两条水印之间的水平间距
     */
    public WatermarkUtil setHSpaceWidth(int hSpaceWidth) {
        this.hSpaceWidth = hSpaceWidth;
        return this;
    }

    /**
     * 功能描述:在整个界面(内容视图)上显示水印
     */
    public void show(Activity activity, String text) {
        show(activity, activity.findViewById(android.R.id.content), text);
    }

    /**
     * 功能描述:在指定布局上显示水印(作为前景, 不影响点击)
     */
    public void show(Activity activity, ViewGroup viewGroup, String text) {
        // The drawable copies the current size and gap here, so later setter calls do not change a
        // watermark that is already shown.
        viewGroup.setForeground(new WatermarkDrawable(text, textSize, hSpaceWidth));
    }

    /**
     * 功能描述:把水印画到指定大小的画布上(如要保存的图片)
     */
    public void addWaterMarkToCanvas(int w, int h, String text, Canvas canvas) {
        WatermarkDrawable drawable = new WatermarkDrawable(text, textSize, hSpaceWidth);
        // draw() reads getBounds(); a new Drawable has empty bounds, so without this call nothing
        // would be drawn.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
    }

    /**
     * 功能描述:水印文字: 机构 姓名 手机号后四位, 空项略去
     */
    public static String subWaterMark(String org, String name, String phone) {
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(org)) parts.add(org);
        if (!TextUtils.isEmpty(name)) parts.add(name);
        // Only the last four characters of the phone are kept: "12345678" gives "5678", while a
        // phone of four or fewer characters is kept whole. With org "A", an empty name and that
        // phone, the result is "A 5678".
        if (!TextUtils.isEmpty(phone)) parts.add(phone.length() > 4 ? phone.substring(phone.length() - 4) : phone);
        return TextUtils.join(" ", parts);
    }

    /**
     * 重复排列的倾斜文字
     */
    public static class WatermarkDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;
        private final int hSpace;

        WatermarkDrawable(String text, float textSize, int hSpace) {
            this.text = text == null ? "" : text;
            this.hSpace = hSpace;
            paint.setColor(TEXT_COLOR);
            paint.setTextSize(textSize);
        }

        public String getText() {
            return text;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // An empty text or zero-size bounds draws nothing, which also guards measureText and
            // the loops below.
            if (text.isEmpty() || b.isEmpty()) return;
            // One text width plus the gap is the horizontal step. The vertical step is five text
            // heights, so the default size 36 gives rows 180 px apart.
            float stepX = paint.measureText(text) + hSpace;
            float stepY = paint.getTextSize() * 5;
            // 旋转后按对角线长度铺满, 保证四角都有水印
            int diagonal = (int) Math.hypot(b.width(), b.height());
            // The clip and rotation are undone by the matching restore(), so drawing after this on
            // the same canvas is not tilted or clipped.
            canvas.save();
            canvas.clipRect(b);
            canvas.rotate(ROTATION, b.exactCenterX(), b.exactCenterY());
            float left = b.exactCenterX() - diagonal / 2F;
            float top = b.exactCenterY() - diagonal / 2F;
            int row = 0;
            // y is the text baseline; row counts rows so that odd rows can be shifted.
            for (float y = top; y < top + diagonal; y += stepY, row++) {
                // 奇数行错开半个间距
                for (float x = left - (row % 2) * stepX / 2; x < left + diagonal; x += stepX) {
                    // Text that falls outside the bounds is cut off by the clip set above.
                    canvas.drawText(text, x, y, paint);
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The drawable paints only scattered semi-transparent text, so it never reports itself
            // as opaque.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
