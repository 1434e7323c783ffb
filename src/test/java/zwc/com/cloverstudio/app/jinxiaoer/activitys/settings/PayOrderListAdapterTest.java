/*
 * Tests PayOrderListAdapter's rows for paid, invoiced, free, unpaid and failed orders, and its
 * click listener. bind() wraps the application in AppTheme, attaches the adapter to a RecyclerView
 * with a linear layout manager, loads ROWS and lays the list out so every position has a bound
 * holder. The helpers read a row's text views and QMUIRoundButtons, and assertButton compares both
 * a button's text and its current text color with a color resource.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.settings;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.member.adapter.PayOrderListAdapter;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.risksearch.PayOrderBasic;
import zwc.com.cloverstudio.app.jinxiaoer.utils.DateTimeTools;

/** 会员支付订单列表 */
public class PayOrderListAdapterTest extends SettingsTestBase {
    /**
     * Lenient JSON for Gson, with single quotes and unquoted names. createTime is in milliseconds,
     * and invoiceStatus 2 means this paid order has not been invoiced yet.
     */
    private static final String PAID = "{type:'风险监控',orderNo:'P1',createTime:1714521600000,serviceTime:'12',payAmount:'99',payStatus:'1',invoiceStatus:'2'}";
    /**
     * The rows are: 0 paid and not invoiced, 1 paid and invoiced, 2 paid with amount 0, 3 with
     * payStatus 2 (unpaid) and 4 with payStatus 3 (failed).
     */
    private static final String ROWS = "[" + PAID + ",{payAmount:'99',payStatus:'1',invoiceStatus:'1'},"
            + "{payAmount:'0',payStatus:'1'},{payAmount:'99',payStatus:'2'},{payAmount:'99',payStatus:'3'}]";

    private Context ctx;
    private PayOrderListAdapter adapter;
    private RecyclerView rv;
    /**
     * Each entry holds the position and the item the listener received.
     */
    private final List<Object[]> clicks = new ArrayList<>();

    @Before
    public void bind() {
        // The theme wrapper lets the QMUI buttons in the row layout resolve their theme attributes
        // when they are inflated.
        ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        adapter = new PayOrderListAdapter(ctx);
        adapter.setOnItemClickListener((pos, item) -> clicks.add(new Object[] {pos, item}));
        rv = new RecyclerView(ctx);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        rv.setAdapter(adapter);
        adapter.setData(rows(ROWS), false);
        // Without a layout pass, findViewHolderForAdapterPosition returns null and row() would
        // fail.
        layout(rv);
    }

    private static List<PayOrderBasic> rows(String json) {
        return Arrays.asList(new Gson().fromJson(json, PayOrderBasic[].class));
    }

    private View row(int pos) {
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String text(int pos, int id) {
        return ((TextView) row(pos).findViewById(id)).getText().toString();
    }

    private QMUIRoundButton button(int pos, int id) {
        return row(pos).findViewById(id);
    }

    private void assertButton(int pos, int id, String text, int color) {
        assertEquals(text, text(pos, id));
        assertEquals(ctx.getColor(color), button(pos, id).getCurrentTextColor());
    }

    /** A paid order: its texts, "申请开票"; taps come from the action button only, with its position */
    @Test
    public void paidOrderRowAndActionClick() {
        // The title is the order type followed by 会员服务; serviceTime gets 个月 and payAmount gets 元.
        assertEquals("风险监控会员服务", text(0, R.id.tv_title));
        assertEquals("P1", text(0, R.id.tv_order_number));
        // The expected date uses the same formatter, so the check does not depend on the device's
        // time zone.
        assertEquals(DateTimeTools.changeMillisecondToDateStyleA(1714521600000L), text(0, R.id.tv_datetime));
        assertEquals("12个月", text(0, R.id.tv_service_time));
        assertEquals("99元", text(0, R.id.tv_money));
        assertButton(0, R.id.rbtn_status, "已完成", R.color.cr_status_brown_text);
        assertButton(0, R.id.rbtn_action, "申请开票", R.color.cr_status_blue_text);
        assertTrue(button(0, R.id.rbtn_action).getStrokeWidth() > 0);

        // A tap on the row itself is ignored, so only the action button reaches the listener.
        row(0).performClick();
        assertTrue(clicks.isEmpty());
        button(0, R.id.rbtn_action).performClick();
        assertEquals(0, clicks.get(0)[0]);
        assertSame(adapter.getItem(0), clicks.get(0)[1]);
    }

    /** Invoiced → disabled "已开票" without a border; amount 0 → no action; unpaid and failed orders */
    @Test
    public void statusAndInvoiceBranches() {
        QMUIRoundButton invoiced = button(1, R.id.rbtn_action);
        assertButton(1, R.id.rbtn_action, "已开票", R.color.cr_status_gray_text);
        assertFalse(invoiced.isEnabled());
        assertEquals(0, invoiced.getStrokeWidth());
        // An amount of 0 hides the action button even though the order is paid.
        assertEquals(View.GONE, button(2, R.id.rbtn_action).getVisibility());
        assertButton(3, R.id.rbtn_status, "待支付", R.color.cr_status_blue_text);
        assertButton(3, R.id.rbtn_action, "立即支付", R.color.cr_status_orange);
        assertButton(4, R.id.rbtn_status, "开通失败", R.color.cr_status_gray_text);
        assertButton(4, R.id.rbtn_action, "删除失效订单", R.color.cr_status_red);
    }

    /** Reused rows: the disabled and the hidden action buttons come back */
    @Test
    public void rebindResetsActionButton() {
        List<View> old = Arrays.asList(row(1), row(2));
        // Every row becomes the paid, not-invoiced order, so the holders that showed the disabled
        // and the hidden button are bound again. Binding has to re-enable the button, show it and
        // reset its text.
        adapter.setData(rows("[" + PAID + "," + PAID + "," + PAID + "," + PAID + "," + PAID + "]"), false);
        layout(rv);
        List<View> now = new ArrayList<>();
        for (int pos = 0; pos < 5; pos++) {
            QMUIRoundButton action = button(pos, R.id.rbtn_action);
            assertTrue(action.isEnabled());
            assertEquals(View.VISIBLE, action.getVisibility());
            assertEquals("申请开票", action.getText().toString());
            now.add(row(pos));
        }
        assertTrue(now.containsAll(old)); // the same holders were bound again
    }
}
