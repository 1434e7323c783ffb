/*
 * Shows credit report orders in BasePullLoadListAdapter rows. The adapter supplies the row layout,
 * a holder that finds three text views, and blank beans for the base class's emptyBean and
 * noMoreBean fields. bindView fills in the demand id, the progress and the creation time, and
 * sends whole-row clicks to an optional listener.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.risk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BasePullLoadListAdapter;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.risksearch.CreditReportOrderBasic;

/**
 * 征信报告订单(辅导需求)列表, 点击整行打开需求详情
 */
public class CreditReportOrderListAdapter extends BasePullLoadListAdapter<CreditReportOrderBasic, CreditReportOrderListAdapter.ViewHolder> {

    /**
     * May stay null; then row clicks do nothing.
     */
    private OnItemClickListener mClickListener;

    public CreditReportOrderListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public void initEmptyAndNoMoreBean() {
        // Fresh blank beans; the base class's use of these fields is not defined here.
        emptyBean = new CreditReportOrderBasic();
        noMoreBean = new CreditReportOrderBasic();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public ViewHolder getViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView, viewType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zr_adapter_credit_report_order_item;
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        CreditReportOrderBasic item = getItem(position);
        // The demand id is turned into text and then placed in a formatted string resource.
        holder.tv_demand_id.setText(mContext.getString(R.string.utils_credit_order_demand_id, String.valueOf(item.getDemandId())));
        holder.tv_progress.setText(item.getResolutionProgress());
        holder.tv_create_time.setText(mContext.getString(R.string.utils_credit_order_create_time, item.getCreateTime()));
        // Set on every bind, replacing the old listener. The item is looked up from the holder's
        // current adapter position at click time, not from the bind-time position.
        holder.itemView.setOnClickListener(v -> {
            // The listener field is read at click time, so setting it after rows are bound still
            // takes effect.
            if (mClickListener != null) mClickListener.onItemClick(getItem(holder.getAdapterPosition()));
        });
    }

    class ViewHolder extends BasePullLoadListAdapter.ViewHolder {
        TextView tv_demand_id, tv_progress, tv_create_time;

        public ViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            tv_demand_id = itemView.findViewById(R.id.tv_demand_id);
            tv_progress = itemView.findViewById(R.id.tv_progress);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CreditReportOrderBasic data);
    }
}
