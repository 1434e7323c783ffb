/*
 * Shows a refreshable, pageable list that holds real rows and two placeholder objects in one list.
 * Subclasses create the placeholders emptyBean and noMoreBean in initEmptyAndNoMoreBean.
 * getItemViewType tells the placeholders apart by object identity. onCreateViewHolder then builds
 * a gray centered TextView for a placeholder and inflates getLayoutId for a data row.
 * onBindViewHolder passes only data rows to bindView. setData replaces the contents, append
 * extends them, and showEmpty clears them, and each call ends with a full redraw.
 */
package zwc.com.cloverstudio.app.jinxiaoer.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新 / 上拉加载的列表适配器: 数据行, 无数据时的空行(999), 没有更多时的末行(998)
 * 子类在 initEmptyAndNoMoreBean 中创建 emptyBean 与 noMoreBean, 两者作为占位行的数据
 */
public abstract class BasePullLoadListAdapter<T, VH extends BasePullLoadListAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Placeholders get 999 and 998, and every data row gets 0, so a subclass supports only one row
     * layout.
     */
    private static final int VIEW_TYPE_EMPTY = 999;
    private static final int VIEW_TYPE_NO_MORE = 998;
    private static final int VIEW_TYPE_ITEM = 0;

    protected Context mContext;
    protected T emptyBean;
    protected T noMoreBean;
    private final List<T> mData = new ArrayList<>();

    public BasePullLoadListAdapter(Context ctx) {
        mContext = ctx;
        // This runs inside the superclass constructor, before the subclass's own field
        // initializers, so the implementation cannot rely on subclass fields being set.
        initEmptyAndNoMoreBean();
    }

    public abstract void initEmptyAndNoMoreBean();

    public abstract VH getViewHolder(View itemView, int viewType);

    public abstract int getLayoutId();

    /**
     * 只为数据行调用
     */
    public abstract void bindView(VH holder, int position);

    /**
     * 功能描述:刷新: 替换全部数据; 没有数据时显示空行, 没有更多时在末尾显示末行
     */
    public void setData(List<T> rows, boolean hasMore) {
        mData.clear();
        if (rows == null || rows.isEmpty()) {
            // A null or empty list always gives exactly one empty row, and hasMore is then
            // ignored.
            mData.add(emptyBean);
        } else {
            mData.addAll(rows);
            // For example, 3 rows with hasMore false give 4 items, and the last one is noMoreBean.
            if (!hasMore) mData.add(noMoreBean);
        }
        notifyDataSetChanged();
    }

    /**
     * 功能描述:加载更多: 追加到已有数据之后
     */
    public void append(List<T> rows, boolean hasMore) {
        // Each remove drops one occurrence of a placeholder, so the old empty row or end row does
        // not stay in the middle of the list once new rows follow it.
        mData.remove(emptyBean);
        mData.remove(noMoreBean);
        if (rows != null) mData.addAll(rows);
        // If the list had only placeholders and rows is null or empty, the empty row comes back.
        if (mData.isEmpty()) {
            mData.add(emptyBean);
        } else if (!hasMore) {
            mData.add(noMoreBean);
        }
        notifyDataSetChanged();
    }

    /**
     * 功能描述:清空数据, 只显示空行
     */
    public void showEmpty() {
        mData.clear();
        mData.add(emptyBean);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = mData.get(position);
        // The check uses ==, so a data row counts as a placeholder only when it is the very same
        // object.
        if (item == emptyBean) return VIEW_TYPE_EMPTY;
        if (item == noMoreBean) return VIEW_TYPE_NO_MORE;
        return VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Placeholders are built in code with 60dp vertical padding for the empty row and 12dp for
        // the end row.
        if (viewType == VIEW_TYPE_EMPTY || viewType == VIEW_TYPE_NO_MORE) {
            TextView tv = new TextView(mContext);
            tv.setText(viewType == VIEW_TYPE_EMPTY ? "暂无数据" : "没有更多数据了");
            tv.setTextColor(Color.GRAY);
            tv.setGravity(Gravity.CENTER);
            int padding = QMUIDisplayHelper.dp2px(mContext, viewType == VIEW_TYPE_EMPTY ? 60 : 12);
            tv.setPadding(0, padding, 0, padding);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView = tv;
        } else {
            itemView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        }
        // For view types 999 and 998, the subclass holder receives the bare TextView, so looking
        // up row-layout views by id inside it finds nothing.
        return getViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Placeholder text is fixed when the view is created, so nothing is bound for them.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            bindView(holder, position);
        }
    }

    /**
     * The viewType argument is accepted but not stored here; subclasses may use it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
        }
    }
}
