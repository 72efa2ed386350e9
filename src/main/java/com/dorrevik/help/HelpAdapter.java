/*
 * Feeds HelpItem question-and-answer pairs to an expandable list. Each item is one group showing
 * its title, with exactly one child showing its content. The group view swaps its indicator image
 * by expanded state. Children are not selectable, so a tap only toggles a group.
 */
package com.dorrevik.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.util.R;

import java.util.ArrayList;

/**
 * 充值帮助列表：每组是一个问题，展开后是它的答案
 */
public class HelpAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<HelpItem> items;

	public HelpAdapter(Context context, ArrayList<HelpItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every question has a single answer row, so childPosition is always 0.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).content;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Reuses convertView when the list hands one back. Otherwise it inflates against parent
		// for layout params but does not attach the view.
		View view = convertView != null ? convertView
				: inflater.inflate(R.layout.dcn_recharge_help_first_title_item, parent, false);
		((TextView) view.findViewById(R.id.dcn_help_title)).setText(items.get(groupPosition).title);
		((ImageView) view.findViewById(R.id.dcn_indicator)).setImageResource(
				isExpanded ? R.drawable.dcn_img_chapter_up_normal : R.drawable.dcn_img_chapter_down_normal);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// The child layout's root must be a TextView, because this cast covers both recycled and
		// freshly inflated views.
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.dcn_recharge_help_second_title_item, parent, false));
		view.setText(items.get(groupPosition).content);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
