/*
 * A dialog whose whole content is a ListView of the menu's item captions. Tapping a row dismisses
 * the dialog and hands that item's onClick string to ActionUtil. The items list and the captions
 * list are filled in the same order, so a clicked position indexes both.
 */
package com.example.risenstapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.risenstapp.model.HeadMenusModel;
import com.example.risenstapp.util.ActionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出框：列出调用方给的菜单（topRightMenu）的各项，点击执行该项的 onClick。
 */
public class ListDialog extends Dialog {

	public ListDialog(Activity activity, int styleId, HeadMenusModel menus, final ActionUtil actionUtil) {
		super(activity, styleId);
		final List<HeadMenusModel.TopRightMenu.Items> items = new ArrayList<HeadMenusModel.TopRightMenu.Items>();
		// A missing menu, topRightMenu or items list leaves the list empty, which gives an empty
		// dialog rather than a null dereference.
		if (menus != null && menus.topRightMenu != null && menus.topRightMenu.items != null) {
			items.addAll(menus.topRightMenu.items);
		}
		List<String> captions = new ArrayList<String>();
		for (HeadMenusModel.TopRightMenu.Items item : items) {
			captions.add(item.caption);
		}
		ListView listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, captions));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// items.get(position) resolves the action from the captured list, not from the
				// adapter, which holds only the caption strings.
				actionUtil.setOnclick(items.get(position).onClick);
			}
		});
		setContentView(listView);
	}
}
