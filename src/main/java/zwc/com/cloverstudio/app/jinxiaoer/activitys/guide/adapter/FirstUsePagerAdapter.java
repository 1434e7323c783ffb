/*
 * Pager adapter for the three first-use guide pages, each a GuidePageFragment showing one drawable
 * decoded through the shared LruImageCache. A fragment reaches the delegate through a
 * back-reference to the adapter, set in instantiateItem, which runs for new and restored fragments
 * alike. Only the last page shows the enter button and agreement link, whose clicks call the
 * delegate's enterApp and showAgreement.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.guide.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.libs.LruImageCache;

/**
 * 首次使用的引导页: 每页一张图, 最后一页带"进入应用"按钮和用户协议链接, 点击交给 delegate 处理
 */
public class FirstUsePagerAdapter extends FragmentPagerAdapter {
    /**
     * Page order and count come from this array; getCount and the last-page check both use its
     * length.
     */
    private static final int[] PAGES = {R.drawable.zr_guide_page_1, R.drawable.zr_guide_page_2, R.drawable.zr_guide_page_3};
    private FirstUsePagerAdapterDelegate delegate;

    public FirstUsePagerAdapter(FragmentManager fm) {
        // Only the visible fragment is moved to RESUMED; neighbouring pages stay STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setDelegate(FirstUsePagerAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        GuidePageFragment fragment = new GuidePageFragment();
        Bundle args = new Bundle();
        // Only the index goes into the arguments, so a recreated fragment can rebuild its page
        // from PAGES.
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    // 已存在(如重建后)的页面不经过 getItem, 在这里接上适配器, 以便找到 delegate
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GuidePageFragment fragment = (GuidePageFragment) super.instantiateItem(container, position);
        // Package-private field write; without it a restored fragment's clicks would have no
        // adapter to read the delegate from.
        fragment.adapter = this;
        return fragment;
    }

    public interface FirstUsePagerAdapterDelegate {
        // 进入应用
        void enterApp();

        // 查看用户协议
        void showAgreement();
    }

    public static class GuidePageFragment extends Fragment {
        FirstUsePagerAdapter adapter;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int position = requireArguments().getInt("position");
            View view = inflater.inflate(R.layout.item_zr_guide_page, container, false);
            // The key depends only on the position, so each page is decoded once while its bitmap
            // stays in the cache.
            String key = "guide_page_" + position;
            Bitmap bitmap = LruImageCache.getBitmap(key);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), PAGES[position]);
                LruImageCache.putBitmap(key, bitmap);
            }
            ((ImageView) view.findViewById(R.id.iv_guide_page)).setImageBitmap(bitmap);
            // With three pages, only position 2 shows the last-page group.
            if (position == PAGES.length - 1) {
                view.findViewById(R.id.ll_guide_last).setVisibility(View.VISIBLE);
                // The delegate is read when the button is pressed, not when the view is built, so
                // setDelegate only has to run before the first click.
                view.findViewById(R.id.btn_guide_enter).setOnClickListener(v -> adapter.delegate.enterApp());
                view.findViewById(R.id.tv_guide_agreement).setOnClickListener(v -> adapter.delegate.showAgreement());
            }
            return view;
        }
    }
}
