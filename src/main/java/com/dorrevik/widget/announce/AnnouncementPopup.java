/*
 * Shows a list of announcements in a popup one at a time, advancing every 3000 ms through a
 * Handler message and dismissing itself after the last item. showAnnouncement fills the views,
 * increments index and queues the next step, and the handler callback then shows the item at index
 * or dismisses the popup. The info link opens the current item's url in a BackKeyDialog that hosts
 * an AnnouncementDetail.
 */
package com.dorrevik.widget.announce;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.to.Announcement;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.BackKeyDialog;

import java.util.List;

public final class AnnouncementPopup extends PopupWindow implements
		android.view.View.OnClickListener {
	public final static int WHAT_NEXT = 1;

	private TextView content;
	private View closeButton;
	private TextView infoLink;
	private TextView title;
	private TextView time;
	private TextView count;
	private Context context;
	/**
	 * Position of the next item to show. Each showAnnouncement call advances it by one, so while
	 * an item is on screen, index equals that item's position plus one.
	 */
	int index = 0;
	List<Announcement> announcements;
	Handler handler;

	public AnnouncementPopup(Context context,
			List<Announcement> announcements) {
		super(context);
		this.context = context;
		this.announcements = announcements;
		index = 0;
		// Created before the first showAnnouncement call, which posts to it. It runs on the looper
		// of the thread that builds the popup.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_NEXT:
					if (index < AnnouncementPopup.this.announcements.size()) {
						showAnnouncement(AnnouncementPopup.this.announcements
								.get(index));
					} else {
						AnnouncementPopup.this.dismiss();
					}
					break;

				default:
					break;
				}
				return true;
			}
		});
		View view = LayoutInflater.from(context).inflate(
				R.layout.dcn_announcement, null);
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		content = (TextView) view.findViewById(R.id.dcn_announcement_content_tv);
		closeButton = view.findViewById(R.id.dcn_announcement_close_iv);
		closeButton.setOnClickListener(this);
		infoLink = (TextView) view.findViewById(R.id.dcn_announcement_info_tx);
		infoLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		infoLink.setOnClickListener(this);
		title = (TextView) view
				.findViewById(R.id.dcn_announcement_tv);
		time = (TextView) view
				.findViewById(R.id.dcn_announcement_tv_publish_time);
		count = (TextView) view.findViewById(R.id.dcn_announcement_count);
		// Shows item 0 at once, so the list must hold at least one announcement. With two items:
		// item 0 shows now, item 1 after 3 s, and then index is 2, equal to size, so the next step
		// dismisses.
		showAnnouncement(this.announcements.get(index));
		this.setContentView(view);
		this.setWidth(Util.getInt(this.context, 460));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setOutsideTouchable(false);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				handler.removeMessages(WHAT_NEXT);
			}
		});
	}

	final void showAnnouncement(Announcement announcement) {
		title.setText(announcement.title.trim());
		content.setText(Html.fromHtml(announcement.content.trim()));
		time.setText(announcement.publishTime.trim());
		// Reads index before the increment below, so the first item is labelled position 1.
		count.setText(context.getString(R.string.dcn_announcement_index,
				(index + 1)));
		infoLink.setTag(announcement.url);
		index++;
		// Dismissing the popup removes the queued step.
		handler.sendEmptyMessageDelayed(WHAT_NEXT, 3000);
	}

	@Override
	public final void onClick(View v) {
		if (v == closeButton) {
			AnnouncementPopup.this.dismiss();
		} else if (v == infoLink) {
			// The tag holds the current item's url; a null tag becomes the string "null".
			String url = String.valueOf(v.getTag());
			BackKeyDialog dialog = new BackKeyDialog(context, R.style.dcn_dialog_login);
			dialog.setContentView(new AnnouncementDetail(context, dialog, url)
					.getView());
			dialog.setCanceledOnTouchOutside(false);
			// Outside touches and default cancelling are off. The back key goes to BackKeyDialog,
			// which steps back in page history or cancels the dialog when there is no earlier
			// page.
			dialog.setCancelable(false);
			dialog.show();
			// Window width and height are both set from 460 through Util.getInt, after show().
			WindowManager.LayoutParams layoutParams = dialog.getWindow()
					.getAttributes();
			layoutParams.width = Util.getInt(context, 460);
			layoutParams.height = Util.getInt(context, 460);
			dialog.getWindow().setAttributes(layoutParams);
		}
	}
}
