/*
 * Search screen built on FromActivity. History words are read from the private search preferences
 * as one newline-joined string, shown in one list and written back on every pause. Hot words come
 * from the FromListData response passed to showData, one per row, taken from the field named by
 * contentList.title. Tapping either list or pressing the search button puts the word at the top of
 * history and runs contentList.onClick with the word as item id.
 */
package com.example.risenstapp.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.HistoryAdapter;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 搜索（SEARCH_AC）：搜索历史（保存在本机，可逐条删除）与热搜（ds_Main 返回行的 contentList.title）。
 * 搜索一个词时记入历史，并以该词为 onclickItemId 执行 contentList.onClick。
 */
public class SearchNewActivity extends FromActivity implements AdapterView.OnItemClickListener {
    /**
     * Newest first. search moves a repeated word to index 0 instead of adding a second copy, and
     * historyAdapter shows this same list object.
     */
    private final List<String> history = new ArrayList<String>();
    private final List<String> hot = new ArrayList<String>();
    private HistoryAdapter historyAdapter;
    private HistoryAdapter hotAdapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void loadData() {
        findViewById(R.id.btnSearch).setOnClickListener(this);
        // An empty saved string means no history; without this check, split would yield one empty
        // entry.
        String saved = getSharedPreferences("search", MODE_PRIVATE).getString("history", "");
        if (!"".equals(saved)) {
            history.addAll(Arrays.asList(saved.split("\n")));
        }
        historyAdapter = adapter(R.id.lvHistory, history, true);
        hotAdapter = adapter(R.id.lvHot, hot, false);
        // Both adapters are set up before super.loadData, because showData notifies hotAdapter
        // when it fills hot.
        super.loadData();
    }

    /**
     * Both lists use this activity as their item listener, so a tap in either list runs search on
     * the tapped string.
     */
    private HistoryAdapter adapter(int listId, List<String> list, boolean isHistory) {
        HistoryAdapter adapter = new HistoryAdapter(this);
        adapter.setData(list);
        adapter.setIsHistory(isHistory);
        ListView listView = (ListView) findViewById(listId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void showData(String response) {
        // A null or unparsable response leaves hot unchanged.
        FromListData data = response == null ? null : (FromListData) AnalyseJsonUtil.AnalyseJson(url, response, this, "FromListData");
        if (data != null && data.data != null) {
            // getConfigKey turns the contentList.title config into the row key whose value becomes
            // each hot word; each row appends one entry.
            String key = StringUtil.getConfigKey(model.viewDesign.body.contentList.title);
            for (Map<String, String> row : data.data) {
                hot.add(StringUtil.getString(row.get(key)));
            }
            hotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on each list holding Strings, which is true of both history and hot.
        search((String) parent.getItemAtPosition(position));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSearch) {
            search(((EditText) findViewById(R.id.etSearch)).getText().toString().trim());
        } else {
            super.onClick(v);
        }
    }

    private void search(String word) {
        if ("".equals(word)) {
            return;
        }
        // Example: with history [b, a], searching a gives [a, b].
        history.remove(word);
        history.add(0, word);
        historyAdapter.notifyDataSetChanged();
        // The searched word is passed as the item id to the configured click action.
        actionUtil.setOnclick(model.viewDesign.body.contentList.onClick, word, null, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // commit writes synchronously, so the joined history is stored before onPause returns.
        getSharedPreferences("search", MODE_PRIVATE).edit().putString("history", TextUtils.join("\n", history)).commit();
    }
}
