/*
 * Shows a row of equal-width text tabs built from the page config's formView.tabLayout and swaps
 * the chosen tab's content into fl_tab_content through HomePageActivity.openTab. It passes the
 * child fragment manager, so that content belongs to this fragment. The config arrives as JSON in
 * the arguments set by newInstance and is parsed again on every onCreateView. selectTab recolours
 * every tab and opens the selected one.
 */
package com.example.risenstapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.model.ConfigModel;
import com.google.gson.Gson;

import java.util.List;

/**
 * 选项卡页：配置 formView.tabLayout 的每一项一个页签，选中的页签按其 onClick 页面的配置选用 Fragment（同首页的选项卡，HomePageActivity.openTab）；
 * 选中页签的 id 记在 tabLayoutId，供 BaseActivity.getHttpUrl 替换 this.tabLayoutId
 */
public class TabFormFragment extends Fragment {
    public static String tabLayoutId = "";
    private LinearLayout llTabs;
    private List<ConfigModel.ViewDesign.Body.FormView.TabLayout> tabs;

    /** @param modelJson 页面配置（ConfigModel 的 JSON） */
    public static TabFormFragment newInstance(String modelJson) {
        TabFormFragment fragment = new TabFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString("model", modelJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_form_fragment, container, false);
        llTabs = (LinearLayout) view.findViewById(R.id.ll_tabs);
        // The JSON must contain viewDesign.body.formView.tabLayout. The same list drives both the
        // tab views and the selectTab lookups, so child view i always matches tabs entry i.
        tabs = new Gson().fromJson(getArguments().getString("model"), ConfigModel.class).viewDesign.body.formView.tabLayout;
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tv = new TextView(getActivity());
            tv.setText(tabs.get(i).caption);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 24, 0, 24);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // A width of 0 with weight 1 splits the row evenly; with three tabs, each gets one
            // third.
            llTabs.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // The first tab is selected and its content opened as soon as the view is built.
        selectTab(0);
        return view;
    }

    public void selectTab(int index) {
        for (int i = 0; i < llTabs.getChildCount(); i++) {
            ((TextView) llTabs.getChildAt(i)).setTextColor(i == index ? getResources().getColor(R.color.colorAccent) : Color.GRAY);
        }
        // The whole TabLayout entry is passed, so openTab decides the content from its fields, not
        // just from the caption shown.
        HomePageActivity.openTab(tabs.get(index), getActivity(), getChildFragmentManager(), R.id.fl_tab_content);
    }
}
