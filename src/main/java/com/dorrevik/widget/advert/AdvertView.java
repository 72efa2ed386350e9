/*
 * Builds the advert page shown in a BackKeyDialog: a title that is hidden when empty, a close
 * control, and a picture loaded from adv.pic, with a bundled default image shown if loading yields
 * no bitmap. Closing, or tapping the picture, saves a next-trigger time under a preference key
 * chosen by the trigger type and then dismisses the dialog; tapping also opens the advert's link.
 * picView and defaultBitmap are package-visible so AdvertImageListener can set the image.
 */
package com.dorrevik.widget.advert;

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

import com.dorrevik.to.Adv;
import com.dorrevik.util.ImageLoader;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.BackKeyDialog;

/**
 @ClassName AdvertView.java
 @Description 提供广告方式内容
 */
public final class AdvertView implements View.OnClickListener {
    /**布局填充器*/
    private LayoutInflater inflater;
    
    /**Dialog*/
    private BackKeyDialog dialog;
    
    /**视图*/
    private View rootView;
    
    /**广告实体类*/
    private Adv adv;
    
    /**本次触发的类型：1初始化、2登陆、3回调退出*/
    private int triggerType;
    
    /**
     * Decoded once from a bundled drawable and used as the fallback image whenever loading returns
     * null.
     */
    Bitmap defaultBitmap;
    
    /** 广告图片 */
    ImageView picView;
    
    /** 上下文 */
    private Context context;

    /**
     * @param context 上下文
     * @param dialog 所属的dialog
     * @param adv 广告实体类
     * @param triggerType 触发类型  1初始化、2登录、3回调退出
     */
    public AdvertView(Context context, BackKeyDialog dialog, Adv adv, int triggerType) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.dialog = dialog;
        this.adv = adv;
        this.triggerType = triggerType;
        
        // Decoded before the load starts, so the fallback already exists when the listener
        // receives a null bitmap.
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dcn_adv_default);
        
        rootView = inflater.inflate(R.layout.dcn_adv_layout, null);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.dcn_adv_tv_title);
        rootView.findViewById(R.id.dcn_adv_fl_close).setOnClickListener(this);
        picView = (ImageView) rootView.findViewById(R.id.dcn_adv_iv_pic);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setOnClickListener(this);
        
        // INVISIBLE rather than GONE keeps the title's space in the layout when there is no title.
        if (TextUtils.isEmpty(this.adv.title)) {
            tvTitle.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setText(this.adv.title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        
        // The loader's cache directory is set to the app's cache directory before the load request
        // is made.
        ImageLoader imageLoader = new ImageLoader(this.context);
        ImageLoader.init();
        ImageLoader.setCacheDir(this.context.getCacheDir().getAbsolutePath());
        imageLoader.loadImage(this.adv.pic, new AdvertImageListener(this));
    }
    
    /**
     * 获取下次该显示的时间
     * 
     * @param addDays 推迟的天数
     * @return 下次触发的时间（毫秒）
     */
    private static long getTriggerTime(int addDays) {
        // From the minutes step on the products are long, so 2 days gives 172,800,000 ms without
        // int overflow; 1 day adds 86,400,000 ms to the current time.
        long sysTime = System.currentTimeMillis();
        long hours = 24 * addDays;
        long minutes = 60 * hours;
        long seconds = 60 * minutes;
        long mills = 1000 * seconds;
        sysTime = sysTime + mills;
        
        return sysTime;
    }
    
    /**
     * 刷新视图
     */
    private void refreshView() {
        // Repeats the constructor's inflate and load, replacing rootView and picView, so a root
        // view fetched earlier no longer receives the new image.
        rootView = inflater.inflate(R.layout.dcn_adv_layout, null);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.dcn_adv_tv_title);
        rootView.findViewById(R.id.dcn_adv_fl_close).setOnClickListener(this);
        picView = (ImageView) rootView.findViewById(R.id.dcn_adv_iv_pic);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setOnClickListener(this);
        
        if (TextUtils.isEmpty(this.adv.title)) {
            tvTitle.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setText(this.adv.title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        
        ImageLoader imageLoader = new ImageLoader(this.context);
        ImageLoader.init();
        ImageLoader.setCacheDir(this.context.getCacheDir().getAbsolutePath());
        imageLoader.loadImage(this.adv.pic, new AdvertImageListener(this));
    }
    
    /**关闭Dialog*/
    private void dismissDialog() {
        // Checks both null and isShowing, so a repeated call, or one made with no dialog shown,
        // does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 获取RootView
     * 
     * @return RootView
     */
    public final View getRootView() {
        return rootView;
    }

    @Override
    public final void onClick(View view) {
        int vid = view.getId();
        if(vid == R.id.dcn_adv_fl_close) {
            // 广告过了1天之后再次触发
            long nextTime = getTriggerTime(1);
            // Types 1 and 2 each have their own key; any other value, including 3, writes the exit
            // key.
            if (triggerType == 1) {
                Util.sharedPreferencesSave(
                        "dj_key_init_next_trigger_time", nextTime, context);
            } else if (triggerType == 2) {
                Util.sharedPreferencesSave(
                        "dj_key_login_next_trigger_time", nextTime, context);
            } else {
                Util.sharedPreferencesSave(
                        "dj_key_exit_next_trigger_time", nextTime, context);
            }
            
            // The next time is saved before dismissing, so closing always leaves a stored time
            // behind.
            dismissDialog();
        } else if (vid == R.id.dcn_adv_iv_pic) {
            // 广告过了2天之后再次触发
            long nextTime = getTriggerTime(2);
            // Tapping the picture defers the advert by two days instead of one, using the same key
            // choice as closing.
            if (triggerType == 1) {
                Util.sharedPreferencesSave(
                        "dj_key_init_next_trigger_time", nextTime, context);
            } else if (triggerType == 2) {
                Util.sharedPreferencesSave(
                        "dj_key_login_next_trigger_time", nextTime, context);
            } else {
                Util.sharedPreferencesSave(
                        "dj_key_exit_next_trigger_time", nextTime, context);
            }
            
            // The link is opened only when url is non-empty. Either way the dialog is then
            // dismissed.
            if(!TextUtils.isEmpty(adv.url)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(adv.url));
                // A link that no installed app can open is skipped.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            
            dismissDialog();
        }
    }
    
}
