/*
 * Multiple-choice list of OrgAndAct entries, built on OmnipotentAdapter with the platform's
 * checked-text row layout. Each bind shows the full name and sets the check mark from the item's
 * ischecked flag, so changing the selection means updating the item and then refreshing the
 * adapter.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.widget.CheckedTextView;

import com.example.risenstapp.model.OrgAndAct;

import java.util.List;

/**
 * 多选人员列表：每行显示全名，按 ischecked 勾选。
 */
public class SelMuchAdapter extends OmnipotentAdapter<OrgAndAct> {

	public SelMuchAdapter(List<OrgAndAct> list, Context context) {
		super(list, context, android.R.layout.simple_list_item_multiple_choice);
	}

	@Override
	public void cutomeView(OrgAndAct item, OmnipotentViewHodler viewHodler, int position) {
		CheckedTextView text = (CheckedTextView) viewHodler.getView(android.R.id.text1);
		text.setText(item.getCractFullName());
		text.setChecked(item.ischecked);
	}
}
