/*
 * The risk search page. The search button trims the input and either warns that it is empty or
 * runs search. Each search moves the key to the front of a history list that is stored as JSON in
 * the disk cache, redraws the history rows and passes the key to the delegate. Tapping a history
 * row runs the same search. An event from another page makes the view reload the history from
 * disk.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.risk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseController;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets.JRJGListRows;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.RiskSearchControllerEventMessage;

/**
 * 金融机构端风险搜索页：输入企业名称搜索，保留最近的搜索历史
 */
public class RiskSearchController extends BaseController {

    private static final String HISTORY_KEY = "risk_search_history";
    /**
     * The most history entries kept; older ones are dropped on save.
     */
    private static final int HISTORY_MAX = 10;

    private RiskSearchControllerDelegate delegate;

    public RiskSearchController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zr_layout_risk_search, this);
        EditText input = findViewById(R.id.risk_search_input);
        findViewById(R.id.risk_search_btn).setOnClickListener(v -> {
            // Trimmed, so input made only of spaces counts as empty.
            String key = input.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                showToast(getString(R.string.jrjg_risk_search_hint));
            } else {
                search(key);
            }
        });
        showHistory(getHistory());
    }

    private void search(String key) {
        // 最新的搜索排在最前，重复的只保留一条
        List<String> history = getHistory();
        // Removing first keeps each key once; for example [a, b, c] searched for "b" becomes [a,
        // c] and then [b, a, c].
        history.remove(key);
        history.add(0, key);
        // With 11 entries, the oldest is cut and 10 remain; the sublist is serialized right away.
        if (history.size() > HISTORY_MAX) history = history.subList(0, HISTORY_MAX);
        cacheDataInDisk(HISTORY_KEY, new Gson().toJson(history));
        showHistory(history);
        // The history is saved before the delegate runs, so the stored list already contains the
        // key.
        if (delegate != null) delegate.onItemClick(key);
    }

    private List<String> getHistory() {
        String json = getCacheDataInDisk(HISTORY_KEY);
        // A missing or empty cache value skips parsing; Gson may still return null, which the next
        // line handles.
        List<String> history = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        // Always returns a new, mutable ArrayList, so search can remove and insert whatever list
        // type Gson produced.
        return history == null ? new ArrayList<>() : new ArrayList<>(history);
    }

    private void showHistory(List<String> history) {
        JRJGListRows.fill(findViewById(R.id.list_rows), findViewById(R.id.list_empty), history,
                key -> new String[]{key, ""}, this::search);
    }

    /**
     * 其他页面记录了搜索时刷新历史
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RiskSearchControllerEventMessage eventMessage) {
        // Only the history refresh event is handled; other event types are ignored.
        if (eventMessage.getEventType() == Consts.ControllerEventTypeEnum.RISK_SEARCH_HISTORY) {
            showHistory(getHistory());
        }
    }

    public void setDelegate(RiskSearchControllerDelegate delegate) {
        this.delegate = delegate;
    }

    public interface RiskSearchControllerDelegate {
        void onItemClick(String key);
    }
}
