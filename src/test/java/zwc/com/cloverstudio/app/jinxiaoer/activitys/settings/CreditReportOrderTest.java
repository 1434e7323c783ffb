/*
 * Tests CreditReportOrderActivity's list of credit report orders: the first page loaded on resume
 * behind a tip dialog, opening one row, and paging with QMUIPullLayout. open() caches the city,
 * logs in as ykyh01 to store a token and builds the activity, whose resume sends the first
 * gmDemand/bankSelectList request. count() reads the adapter's size and pageAsked() the pageNum of
 * the last request. pull() fires the layout's top or bottom action and waits until the action
 * stops running, so the assertions after it see the load completed.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.settings;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import stand.AppServer;
import stand.Server;
import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.risk.CreditReportOrderActivity;

/** 征信报告订单 — 12 orders of institution FI01 on the stand-in, pages of 10 */
public class CreditReportOrderTest extends SettingsTestBase {
    private CreditReportOrderActivity a;
    private QMUIPullLayout pull;
    private RecyclerView rv;

    @Before
    public void open() throws Exception {
        city();
        disk("token", login("ykyh01", "Abc@123"));
        answer("JRJGCoachDemandDetailActivity");
        // setup() runs create, start and resume, and the first page request goes out there.
        a = Robolectric.buildActivity(CreditReportOrderActivity.class).setup().get();
        pull = a.findViewById(R.id.pull_to_refresh);
        rv = a.findViewById(R.id.rcv_data);
    }

    private int count() {
        return rv.getAdapter().getItemCount();
    }

    private String pageAsked() {
        return json(AppServer.lastRequest("gmDemand/bankSelectList").text()).get("pageNum").getAsString();
    }

    /** Pulls an edge as the layout does past its trigger offset; waits until the action is finished */
    private void pull(String edge) throws Exception {
        // edge is the name of the private field, mTopPullAction or mBottomPullAction.
        Field f = QMUIPullLayout.class.getDeclaredField(edge);
        f.setAccessible(true);
        Object action = f.get(pull);
        // Calling onActionTriggered directly starts the refresh or load-more without simulating a
        // drag past the trigger offset.
        Method trigger = QMUIPullLayout.class.getDeclaredMethod("onActionTriggered", QMUIPullLayout.PullAction.class);
        trigger.setAccessible(true);
        trigger.invoke(pull, action);
        Field running = QMUIPullLayout.PullAction.class.getDeclaredField("mIsActionRunning");
        running.setAccessible(true);
        // mIsActionRunning stays true until the list's load ends the action. The lambda wraps the
        // checked exception because waitFor's condition cannot throw.
        waitFor(() -> {
            try {
                return !running.getBoolean(action);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Page one on resume under the HUD (JSON body with the token); a row → the coach demand detail */
    @Test
    public void firstPageAndItem() {
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud instanceof QMUITipDialog);
        // 10 is the page size, so the first page is full.
        waitFor(() -> count() == 10);
        assertFalse(hud.isShowing());
        Server.Request r = AppServer.lastRequest("gmDemand/bankSelectList");
        assertTrue(r.header("content-type").startsWith("application/json"));
        JsonObject body = json(r.text());
        assertEquals("1/10", body.get("pageNum").getAsString() + "/" + body.get("pageSize").getAsString());
        layout(rv);
        // Position 1 is the second order, and the extras asserted below come from that order in
        // the server data.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent i = next(a);
        assertEquals(ACTION_PREFIX + "JRJGCoachDemandDetailActivity", i.getAction());
        assertEquals("9002", i.getStringExtra("data"));
        assertEquals("2", i.getStringExtra("coach_demand_status"));
        assertEquals("2024-04-28 10:00", i.getStringExtra("coach_demand_create_time"));
    }

    /** Load more steps back on failure, "no more" on an empty page; a failed refresh → the empty row */
    @Test
    public void paging() throws Exception {
        waitFor(() -> count() == 10);
        // The failed page 2 keeps the 10 rows and shows no toast, and the page number steps back,
        // so the next pull asks for page 2 again.
        AppServer.reset(); // the token is no longer known: the next page fails
        pull("mBottomPullAction");
        assertEquals("2", pageAsked());
        assertEquals(10, count());
        assertNull(toast());

        disk("token", login("ykyh01", "Abc@123"));
        pull("mBottomPullAction");
        assertEquals("2", pageAsked());
        // Page 2 returns the remaining 2 of the 12 orders, and the no-more row is added after
        // them.
        assertEquals(13, count()); // 12 orders + the no-more row
        assertEquals(998, rv.getAdapter().getItemViewType(12));
        assertNull(toast());

        pull("mBottomPullAction");
        // Page 3 comes back empty, so only the toast is shown.
        assertEquals("3", pageAsked());
        assertEquals("没有更多数据了", toast());

        // Without a token the refresh of page 1 fails, and the list is replaced by a single empty
        // row.
        AppServer.reset();
        pull("mTopPullAction");
        assertEquals("1", pageAsked());
        assertEquals(1, count());
        assertEquals(999, rv.getAdapter().getItemViewType(0));
    }
}
