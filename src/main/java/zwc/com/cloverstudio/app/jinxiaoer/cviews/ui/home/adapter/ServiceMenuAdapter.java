/*
 * Shows each UserServiceBasic's service name in an inflated item whose root is a TextView. setData
 * swaps the list and redraws every item. Each click passes the view, the item and the position
 * bound with it to OnClickServiceListener.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.userserve.UserServiceBasic;

/**
 * 首页服务菜单：每个已开通的服务一格，点击交给 OnClickServiceListener
 */
public class ServiceMenuAdapter extends RecyclerView.Adapter<ServiceMenuAdapter.ViewHolder> {
    private List<UserServiceBasic> mData = new ArrayList<>();
    private OnClickServiceListener mListener;

    public void setListener(OnClickServiceListener listener) {
        mListener = listener;
    }

    public void setData(List<UserServiceBasic> data) {
        // Keeps the caller's list itself, not a copy, and it must not be null, since getItemCount
        // calls size on it.
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zr_item_service_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserServiceBasic serviceBasic = mData.get(position);
        ((TextView) holder.itemView).setText(serviceBasic.getServiceName());
        // mListener is read at click time, so setListener can come after binding.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) mListener.onClickService(v, serviceBasic, position);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnClickServiceListener {
        void onClickService(View view, UserServiceBasic serviceBasic, int position);
    }
}
