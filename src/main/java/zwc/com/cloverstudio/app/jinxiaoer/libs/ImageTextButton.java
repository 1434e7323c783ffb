/*
 * Builds a vertical, clickable button that inflates image_text_button into itself. It fills the
 * image and text from the android:src and android:text attributes of its XML tag, and
 * getButtonTextView lets callers change the text later.
 */
package zwc.com.cloverstudio.app.jinxiaoer.libs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zwc.com.cloverstudio.app.jinxiaoer.R;

/**
 * 上图下文的按钮; 布局中用 android:src 设置图片, android:text 设置文字
 */
public class ImageTextButton extends LinearLayout {
    //须按属性 id 升序排列
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private final TextView textView;

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        // Attaching to this view adds the inflated children here, so the findViewById calls below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.image_text_button, this, true);
        ImageView imageView = findViewById(R.id.itb_image);
        textView = findViewById(R.id.itb_text);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Without a src the layout's own image is kept. The text is set in every case, so a
        // missing android:text leaves it empty.
        if (a.hasValue(0)) imageView.setImageDrawable(a.getDrawable(0));
        textView.setText(a.getText(1));
        a.recycle();
    }

    public TextView getButtonTextView() {
        return textView;
    }
}
