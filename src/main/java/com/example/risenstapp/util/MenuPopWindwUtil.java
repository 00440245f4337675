/*
 * Shows a popup list of a top-right menu's item captions at the top right of the screen. A tap
 * runs the tapped item's onClick through a new ActionUtil for the host activity. Captions are
 * added in item order, so a tapped position maps straight back to its item.
 */
package com.example.risenstapp.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.risenstapp.activity.BaseActivity;
import com.example.risenstapp.model.HeadMenusModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 表头右上角菜单：列出 topRightMenu 的各项，点击执行该项的 onClick。
 */
public class MenuPopWindwUtil {
	private Activity activity;

	public MenuPopWindwUtil(Activity activity) {
		this.activity = activity;
	}

	public void show(final HeadMenusModel.TopRightMenu topRightMenu, final String onclickItemId) {
		List<String> captions = new ArrayList<String>();
		for (HeadMenusModel.TopRightMenu.Items item : topRightMenu.items) {
			captions.add(item.caption);
		}
		ListView listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, captions));
		// The popup is 150dp wide and as tall as its content. The last argument makes it
		// focusable, so it receives key and touch input.
		final PopupWindow popupWindow = new PopupWindow(listView, BaseActivity.dip2px(activity, 150), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is dismissed before the action runs, so it is gone even if the action
				// opens another screen.
				popupWindow.dismiss();
				ActionUtil.newInstance(activity).setOnclick(topRightMenu.items.get(position).onClick, onclickItemId, null, "", "");
			}
		});
		// The popup sits at the decor view's right edge, 50dp below its top.
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0, BaseActivity.dip2px(activity, 50));
	}
}
