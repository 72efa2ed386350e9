/*
 * Builds the content of an exit dialog with up to three menu shortcuts, an optional advert, and
 * continue and exit buttons. The constructor loads fallback images and picks the advert, then
 * initViews fills the menu cells from the database. It also chooses whether the advert panel, the
 * menu panel or neither is visible, using a next-trigger time kept in shared preferences. Closing
 * or tapping the advert pushes that time one or two days ahead. getView returns the inflated root;
 * nothing here attaches it to the dialog, which this class only dismisses.
 */
package com.dorrevik.widget.exit;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.Adv;
import com.dorrevik.to.Menu;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.floating.FloatingWindowManager;

import java.util.List;

/** 游戏退出对话框 <br>
 *         {@link ExitDialogView} */
public final class ExitDialogView implements View.OnClickListener {

  /** 对话框窗体中的内容区域 */
  private View contentGroup;
  /** 广告区域 */
  private View advGroup;

  /** 顶级容器 */
  private View rootView;
  /** 数据区 */
  private View[] groupViews;
  /** 加载默认的图标 */
  private Bitmap defaultIcon;
  /** 广告图片的默认图样 */
  private Bitmap advDefaultIcon;
  /** 上下文对象 */
  private Context context;
  /** 对话框对象 */
  private Dialog dialog;
  /** 广告 */
  private Adv advert;
  /** 图片加载控件 */
  private ImageView advImage;
  /** 用户行为回调 */
  private CallbackListener<String> callback;

  /** 数据区空间 */
  private int[] groupIds =
      new int[] {R.id.dcn_exit_fl_group_01, R.id.dcn_exit_fl_group_02,
          R.id.dcn_exit_fl_group_03};

  /** 构造方法
   * 
   * @param context 上下文对象
   * @param dialog 对话框对象
   * @param callback 回调接口 */
  public ExitDialogView(Context context, Dialog dialog,
      CallbackListener<String> callback) {
    this.context = context;
    this.dialog = dialog;
    this.callback = callback;
    // Decoded once and passed as the default image to Util.loadBitmap for each menu icon or the
    // advert.
    this.defaultIcon =
        BitmapFactory.decodeResource(context.getResources(),
            R.drawable.dcn_floating_menu_default_icon);
    this.advDefaultIcon =
        BitmapFactory.decodeResource(context.getResources(),
            R.drawable.dcn_adv_default);

    // Only the first advert whose triggerPoint has bit 0x4 set is kept; if none matches, advert
    // stays null and the ad panel is never shown.
    List<Adv> advs = DatabaseUtil.getInstance(context).getAdvs();
    for (Adv adv : advs) {
      if ((adv.triggerPoint & 0x4) != 0) {
        this.advert = adv;
        break;
      }
    }

    initViews();
  }

  /** 取得再次触发的时间
   * 
   * @param retryCount 在retryCount天之后
   * @return 时间毫秒值 */
  private static long nextTriggerTime(int retryCount) {
    // The day count is multiplied out to milliseconds: nextTriggerTime(1) is now plus 86,400,000
    // and nextTriggerTime(2) is now plus 172,800,000.
    return System.currentTimeMillis() + retryCount * 24 * 60 * 60 * 1000L;
  }

  /** 初始化视图 */
  private void initViews() {
    rootView =
        LayoutInflater.from(context).inflate(R.layout.dcn_exit_main, null);

    contentGroup = rootView.findViewById(R.id.dcn_exit_ll_content_group);

    groupViews = new View[groupIds.length];
    for (int i = 0; i < groupIds.length; i++) {
      groupViews[i] = rootView.findViewById(groupIds[i]);
    }
    rootView.findViewById(R.id.dcn_exit_btn_continue).setOnClickListener(this);
    rootView.findViewById(R.id.dcn_exit_btn_exit).setOnClickListener(this);

    advGroup = rootView.findViewById(R.id.dcn_exit_rl_adv_group);
    advImage = (ImageView) rootView.findViewById(R.id.dcn_exit_iV_adv_pic);
    advImage.setOnClickListener(this);
    rootView.findViewById(R.id.dcn_exit_fl_adv_close).setOnClickListener(this);

    List<Menu> menus = DatabaseUtil.getInstance(context).getMenus(0x2);
    int count = menus.size();
    // At most three menus are bound: with five menus only the first three appear, and with one
    // menu only the first cell is set up while the others stay as the layout declares.
    int min = Math.min(groupIds.length, count);
    for (int i = 0; i < min; i++) {
      final Menu menu = menus.get(i);
      // Null entries are skipped, which leaves their cell untouched and without a click listener,
      // though they still count toward count.
      if (menu != null) {
        View cell = groupViews[i];
        cell.setVisibility(View.VISIBLE);
        cell.setEnabled(true);
        cell.setTag(menu);
        cell.setOnClickListener(this);
        ImageView icon = (ImageView) cell.findViewById(android.R.id.icon);
        Util.loadBitmap(context, icon, menu.pic, defaultIcon);
        ((TextView) cell.findViewById(android.R.id.title)).setText(menu.title);
      }
    }

    long currentTime = System.currentTimeMillis();
    // When no time has been saved, the default is currentTime itself, so the check below passes
    // and the advert shows on a first visit.
    long triggerTime =
        Util.getFromSharedPreferences("dj_key_exit_next_trigger_time", context,
            currentTime);

    // The advert wins when it exists and its time has come, or when there are no menus; for
    // example, a saved time one day ahead with two menus shows the menu panel instead.
    if (advert != null && (currentTime >= triggerTime || count == 0)) {
      Util.loadBitmap(context, advImage, advert.pic, advDefaultIcon);
      advImage.setTag(advert);
      contentGroup.setVisibility(View.GONE);
      advGroup.setVisibility(View.VISIBLE);
    } else if (count != 0) {
      contentGroup.setVisibility(View.VISIBLE);
      advGroup.setVisibility(View.GONE);
    } else {
      contentGroup.setVisibility(View.GONE);
      advGroup.setVisibility(View.GONE);
    }
  }

  /** 退出对话框 */
  private void dismissDialog() {
    // The constructor accepts any dialog value, so dismissal is skipped when it is null.
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  /** 取得组件的View引用对象
   * 
   * @return {@link View} */
  public final View getView() {
    return rootView;
  }

  @Override
  public final void onClick(View v) {
    int id = v.getId();
    if (id == R.id.dcn_exit_fl_group_01 || id == R.id.dcn_exit_fl_group_02
        || id == R.id.dcn_exit_fl_group_03) {
      {
        // Only cells bound to a menu get this listener, and each of them carries its Menu as the
        // tag, so the cast finds a value.
        Menu menu = (Menu) v.getTag();
        // Actions 3 and 6 open fixed SdkActivity positions; any other action opens menu.url in
        // SdkActivity with the title, or shows the dcn_tip_coming_soon toast when the url is
        // empty. Every branch then closes the dialog.
        if (3 == menu.action) {
          Intent lingjinIntent = new Intent(context, SdkActivity.class);
          lingjinIntent.putExtra("KEY_POSITION", 8);
          context.startActivity(lingjinIntent);
        } else if (6 == menu.action) {
          Intent freeStyleIntent = new Intent(context, SdkActivity.class);
          freeStyleIntent.putExtra("KEY_POSITION", 12);
          context.startActivity(freeStyleIntent);
        } else if (!TextUtils.isEmpty(menu.url)) {
          Intent home =
              new Intent().putExtra("KEY_POSITION", 11).putExtra("KEY_LINK",
                  menu.url).putExtra("KEY_TITLE", menu.title).setClass(context,
                  SdkActivity.class);
          context.startActivity(home);
        } else {
          Util.showToast(context,
              context.getString(R.string.dcn_tip_coming_soon));
        }
        dismissDialog();
      }
    } else if (id == R.id.dcn_exit_btn_continue) {
      dismissDialog();
      if (callback != null) {
        // The continue and exit buttons each dismiss first and then report to the callback with
        // code 2002 or 2000 and a short text, skipped when no callback was given.
        callback.callback(2002,
            "cancel exit.");
      }
    } else if (id == R.id.dcn_exit_btn_exit) {
      dismissDialog();
      FloatingWindowManager.setState(FloatingWindowManager.STATE_EXIT);
      if (callback != null) {
        callback.callback(2000,
            "exit game.");
      }
    } else if (id == R.id.dcn_exit_fl_adv_close) {
      contentGroup.setVisibility(View.VISIBLE);
      advGroup.setVisibility(View.GONE);
      // Closing the advert hides it for one day; tapping it, below, hides it for two.
      Util.sharedPreferencesSave("dj_key_exit_next_trigger_time",
          nextTriggerTime(1), context);
    } else if (id == R.id.dcn_exit_iV_adv_pic) {
      Adv adv = (Adv) v.getTag();
      // The advert image keeps its click listener even when no advert was bound, so a null tag or
      // an empty url just skips opening the link.
      if (adv != null && !TextUtils.isEmpty(adv.url)) {
        Intent browse = new Intent();
        browse.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(adv.url);
        browse.setData(uri);
        // A link that no installed app can open is skipped.
        try {
          context.startActivity(browse);
        } catch (ActivityNotFoundException e) {
          e.printStackTrace();
        }
      }
      contentGroup.setVisibility(View.VISIBLE);
      advGroup.setVisibility(View.GONE);
      Util.sharedPreferencesSave("dj_key_exit_next_trigger_time",
          nextTriggerTime(2), context);
    } 
  }
}
