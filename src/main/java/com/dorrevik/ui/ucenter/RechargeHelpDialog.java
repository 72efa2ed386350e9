/*
 * A themed dialog that lists recharge help entries in an expandable list and closes from its back
 * row. The constructor inflates the layout, styles the list with no cache hint, divider, selector,
 * fading edge or group indicator, then fills it from HelpDataProvider through a new HelpAdapter.
 * The two private helpers repeat that styling and rebuild the adapter from a freshly fetched item
 * list; one of them also expands the first group.
 */
package com.dorrevik.ui.ucenter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dorrevik.CallbackListener;
import com.dorrevik.to.AccountItem;
import com.dorrevik.util.R;

import java.util.ArrayList;

/**
 * dialog，提供充值帮助页面
 */
final class RechargeHelpDialog extends Dialog implements View.OnClickListener {
	/** LayoutInflater */
	private LayoutInflater inflater;
	/** 父布局 */
	private View rootView;
	/** 返回键 */
	private LinearLayout backButton;
	/** 帮助列表 */
	private ExpandableListView expandableListView;
	/** 帮助信息列表 */
	private ArrayList<com.dorrevik.help.HelpItem> helpitems;
	/** 帮助信息适配器 */
	private com.dorrevik.help.HelpAdapter adapter;
	/** 客服信息 */
	private AccountItem helpService;
	/** Context */
	private Context context;
	/** CallbackListener */
	private CallbackListener callback;
	/** Handler */
	private Handler handler;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param theme
	 *            Theme
	 */
	public RechargeHelpDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// The view is inflated without a parent and then set as the whole dialog content.
		rootView = inflater.inflate(R.layout.dcn_recharge_help, null);		
		setContentView(rootView);
		backButton = (LinearLayout) rootView
				.findViewById(R.id.dcn_recharge_help_back);
		backButton.setOnClickListener(this);
		expandableListView = (ExpandableListView) rootView
				.findViewById(R.id.expandableListView);
		
			// A cache color hint of 0 and transparent drawables stop the list from drawing its own
			// background, dividers or selection highlight.
			expandableListView.setCacheColorHint(0);
	    	expandableListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
			helpitems = com.dorrevik.help.HelpDataProvider.getHelpItems();
			adapter = new com.dorrevik.help.HelpAdapter(this.context,
					helpitems);
			expandableListView.setVerticalFadingEdgeEnabled(false);
	        expandableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	
			expandableListView.setGroupIndicator(null);
			// The list gets its data only here, after its styling is set; notifyDataSetChanged
			// then asks it to redraw with these items.
			expandableListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
	}
	
	// 重新加载列表并展开第一组
		private void resetAndExpand() {
			// Fetches the items again and builds a new adapter instead of updating the old one,
			// then opens group 0 so the first entry shows expanded.
			helpitems = com.dorrevik.help.HelpDataProvider.getHelpItems();
			adapter = new com.dorrevik.help.HelpAdapter(this.context,
					helpitems);
	        expandableListView.setCacheColorHint(0);
	        expandableListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
	        expandableListView.setVerticalFadingEdgeEnabled(false);
	        expandableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	        expandableListView.setGroupIndicator(null);
	        expandableListView.setAdapter(adapter);
	        expandableListView.expandGroup(0);
		}
	
	// 重新加载列表，默认全收缩
		private void resetAdapter() {
	        expandableListView.setCacheColorHint(0);
	        expandableListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
	        expandableListView.setVerticalFadingEdgeEnabled(false);
	        expandableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	        expandableListView.setGroupIndicator(null);
	        // Same reload as the helper above, but no group is expanded, so every group starts
	        // collapsed.
	        helpitems = com.dorrevik.help.HelpDataProvider.getHelpItems();
	        adapter = new com.dorrevik.help.HelpAdapter(this.context,
					helpitems);
	        expandableListView.setAdapter(adapter);
	        adapter.notifyDataSetChanged();
		}
	

	/**
	 * 点击事件
	 * 
	 * @param v
	 *            被点击的view
	 */
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		// The back row is the only view wired to this listener, so any other id is ignored.
		if (id == R.id.dcn_recharge_help_back) {
			this.dismiss();
		} 
	}
}
