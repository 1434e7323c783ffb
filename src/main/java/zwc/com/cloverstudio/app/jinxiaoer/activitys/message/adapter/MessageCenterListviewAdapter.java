/*
 * Keeps a growing list of appended items and gives the ListView one message-center row per item.
 * getView reuses a recycled row as it is, or inflates a new one, and it never writes item data
 * into the row.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.R;

/**
 * 消息中心列表
 */
public class MessageCenterListviewAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Items are only ever added, never removed, so getCount grows with each appendData call.
     */
    private final List<Object> data = new ArrayList<>();

    public MessageCenterListviewAdapter(Context context, LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * 功能描述:追加数据并刷新列表
     */
    public void appendData(List<?> list) {
        // A null list adds nothing, but the list is still asked to redraw.
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable after data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false lets the ListView attach the row itself.
        return convertView != null ? convertView : inflater.inflate(R.layout.zr_adapter_message_center_item, parent, false);
    }
}
