/*
 * Holds the version list for a RecyclerView, binds each entry's version number and creation time
 * into a row, and reports row clicks together with the item. The adapter owns mData and changes it
 * only through setData, add, remove, prepend and append, each followed by a change notification.
 * getAllData hands out that same list.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.about.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.version.VersionBasic;

public class VersionListAdapter extends RecyclerView.Adapter<VersionListAdapter.ViewHolder> {

    private List<VersionBasic> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnItemClickListener mClickListener;
    private Context mContext;

    public VersionListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list. Null just clears it, and the full refresh runs in both cases.
     */
    public void setData(List<VersionBasic> data) {
        mData.clear();
        if (data != null){
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }
    /**
     * position must be a valid index. notifyItemRemoved lets the list animate just that row.
     */
    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.zr_adapter_version_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VersionBasic basic = mData.get(position);
        // The version number sits between the fixed prefix and the 版本 suffix. A null createTime
        // shows as empty text.
        holder.tv_name.setText("营口金小二"+basic.getVersionsNum()+"版本");//does not translate
        holder.tv_date.setText(Optional.ofNullable(basic.getCreateTime()).orElse(""));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time through getAdapterPosition rather than the
                // bound position. Rows that shifted after inserts or removals therefore report
                // their current index.
                if (mClickListener!= null){
                    mClickListener.onItemClick(holder.getAdapterPosition(),getItem(holder.getAdapterPosition()));
                }
            }
        });
    }

    public VersionBasic getItem(int position){
        return mData.get(position);
    }

    public List<VersionBasic> getAllData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void add(int position,VersionBasic data) {
        mData.add(position,data);
        notifyItemInserted(position);
    }

    /**
     * Inserts at the front. The list passed in must not be null here, unlike for setData and
     * append.
     */
    public void prepend(List<VersionBasic> data) {
        mData.addAll(0,data);
        notifyDataSetChanged();
    }

    public void append(List<VersionBasic> data) {
        // Null or empty input adds nothing, yet the full refresh still runs.
        if(data!=null&&data.size()>0){

            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        TextView tv_name;
        TextView tv_date;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.tv_name = itemView.findViewById(R.id.tv_name);
            this.tv_date = itemView.findViewById(R.id.tv_date);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(int position, VersionBasic entity);
    }
}
