/*
 * Binds membership payment orders into the rows of a pull-to-load list that is built on
 * BasePullLoadListAdapter, which supplies the items, the context and the blank empty and no-more
 * rows. bindView fills the text fields. It then styles the status badge and the action button from
 * the pay status, and for paid orders also from the amount and the invoice status. A tap on the
 * action button goes to the one listener set through setOnItemClickListener, with the row's
 * current position and its item.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.member.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BasePullLoadListAdapter;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.risksearch.PayOrderBasic;
import zwc.com.cloverstudio.app.jinxiaoer.utils.DateTimeTools;

public class PayOrderListAdapter extends BasePullLoadListAdapter<PayOrderBasic, PayOrderListAdapter.ViewHolder> {

    /**
     * Can be null; the click handler checks it, so a tap before a listener is set does nothing.
     */
    private OnItemClickListener mClickListener;

    public PayOrderListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public void initEmptyAndNoMoreBean() {
        // Fills the base class's emptyBean and noMoreBean fields with blank orders.
        emptyBean = new PayOrderBasic();
        noMoreBean = new PayOrderBasic();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public PayOrderListAdapter.ViewHolder getViewHolder(View itemView, int viewType) {
        return new PayOrderListAdapter.ViewHolder(itemView, viewType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zr_adapter_pay_order_item;
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        PayOrderBasic item = getItem(position);
        // Appends a fixed suffix to the type; the other fields below get unit suffixes the same
        // way.
        holder.tv_title.setText(item.getType() + "会员服务");
        holder.tv_order_number.setText(item.getOrderNo());
        holder.tv_datetime.setText(DateTimeTools.changeMillisecondToDateStyleA(item.getCreateTime()));
        holder.tv_service_time.setText(item.getServiceTime() + "个月");
        holder.tv_money.setText(item.getPayAmount() + "元");
        // Views are reused, so the button is reset first: a row that earlier hid or disabled it
        // would otherwise keep that state.
        holder.rbtn_action.setEnabled(true);
        holder.rbtn_action.setClickable(true);
        holder.rbtn_action.setVisibility(View.VISIBLE);
        //支付状态：1已支付,2未支付，3支付失败
        if ("1".equals(item.getPayStatus())) {
            holder.rbtn_status.setText("已完成");
            holder.rbtn_status.setTextColor(mContext.getColor(R.color.cr_status_brown_text));
            holder.rbtn_status.setBackgroundColor(mContext.getColor(R.color.cr_status_brown));
            
            // An amount such as "0" or "0.00" hides the button, and "99" goes on to the invoice
            // check. A null amount skips the hiding and also goes to the invoice check.
            if (item.getPayAmount() != null && Double.valueOf(item.getPayAmount()) <= 0) {
                //金额为零时隐藏操作按钮
                holder.rbtn_action.setVisibility(View.GONE);
            } else if (!"1".equals(item.getInvoiceStatus())) {
                //2未开具，1已开具
                holder.rbtn_action.setText("申请开票");
                // White fill with a 1dp blue outline.
                holder.rbtn_action.setTextColor(mContext.getColor(R.color.cr_status_blue_text));
                holder.rbtn_action.setBackgroundColor(mContext.getColor(android.R.color.white));
                holder.rbtn_action.setStrokeData(QMUIDisplayHelper.dp2px(mContext, 1), mContext.getColorStateList(R.color.cr_status_blue_text));
            } else {
                holder.rbtn_action.setText("已开票");
                // Once an invoice exists, the button stays visible but cannot be tapped.
                holder.rbtn_action.setEnabled(false);
                holder.rbtn_action.setClickable(false);
                holder.rbtn_action.setTextColor(mContext.getColor(R.color.cr_status_gray_text));
                holder.rbtn_action.setBackgroundColor(mContext.getColor(R.color.cr_status_gray));
                // A stroke width of 0 removes the outline that a reused outlined button would
                // still carry.
                holder.rbtn_action.setStrokeData(0, mContext.getColorStateList(R.color.cr_status_gray));
            }
        } else if ("2".equals(item.getPayStatus())) {
            holder.rbtn_status.setText("待支付");
            holder.rbtn_status.setTextColor(mContext.getColor(R.color.cr_status_blue_text));
            holder.rbtn_status.setBackgroundColor(mContext.getColor(R.color.cr_status_blue));

            // An unpaid order gets an orange-outlined pay button.
            holder.rbtn_action.setText("立即支付");
            holder.rbtn_action.setTextColor(mContext.getColor(R.color.cr_status_orange));
            holder.rbtn_action.setBackgroundColor(mContext.getColor(android.R.color.white));
            holder.rbtn_action.setStrokeData(QMUIDisplayHelper.dp2px(mContext, 1), mContext.getColorStateList(R.color.cr_status_orange));
        } else if ("3".equals(item.getPayStatus())) {
            holder.rbtn_status.setText("开通失败");
            holder.rbtn_status.setTextColor(mContext.getColor(R.color.cr_status_gray_text));
            holder.rbtn_status.setBackgroundColor(mContext.getColor(R.color.cr_status_gray));

            // A failed order gets a red-outlined delete button.
            holder.rbtn_action.setText("删除失效订单");
            holder.rbtn_action.setTextColor(mContext.getColor(R.color.cr_status_red));
            holder.rbtn_action.setBackgroundColor(mContext.getColor(android.R.color.white));
            holder.rbtn_action.setStrokeData(QMUIDisplayHelper.dp2px(mContext, 1), mContext.getColorStateList(R.color.cr_status_red));
        }

        // The handler is set again on each bind. It reads getAdapterPosition at tap time rather
        // than capturing position, so the listener gets the row's current place and item.
        holder.rbtn_action.setOnClickListener((v) -> {
            if (mClickListener != null) {
                mClickListener.onItemClick(holder.getAdapterPosition(), getItem(holder.getAdapterPosition()));
            }
        });
    }

    /**
     * For the empty and no-more view types, every view field stays null, so bindView may only run
     * for real order rows.
     */
    class ViewHolder extends BasePullLoadListAdapter.ViewHolder {

        View rootView;
        TextView tv_title, tv_order_number, tv_datetime, tv_service_time, tv_money;
        QMUIRoundButton rbtn_status, rbtn_action;

        public ViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            // 999 / 998 are the empty and no-more placeholder view types
            if (viewType != 999 && viewType != 998) {
                rootView = itemView;
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_order_number = itemView.findViewById(R.id.tv_order_number);
                tv_datetime = itemView.findViewById(R.id.tv_datetime);
                tv_service_time = itemView.findViewById(R.id.tv_service_time);
                tv_money = itemView.findViewById(R.id.tv_money);
                rbtn_status = itemView.findViewById(R.id.rbtn_status);
                rbtn_action = itemView.findViewById(R.id.rbtn_action);
            }
        }
    }

    /**
     * Receives the position from the tapped row and the order looked up at that position.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, PayOrderBasic item);
    }
}
