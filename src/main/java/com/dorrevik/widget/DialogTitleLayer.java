/*
 * A RelativeLayout title bar that inflates its own child layout holding exit and back views, a
 * title icon and title text. Every constructor runs initViews, so the child references are set
 * before any setter can be called. Public setters show the exit view, set its click listener and
 * set the title text and color. Title text is looked up through the Resources kept from the
 * construction context.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * 
 *@ClassName DialogTitleLayer.java
 *@Description 控制创建标题布局
 */
public class DialogTitleLayer extends RelativeLayout{
    /** 退出键 */
    private View exitView;

    /** 返回键 */
    private View backView;

    /** 标题图标 */
    private ImageView titleImage;

    /** 标题文字 */
    private TextView titleText;

    /** 资源 */
    private Resources resources;
    
    private DialogTitleLayer(Context context) {
        super(context);
        initViews(context);
    }

    public DialogTitleLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DialogTitleLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children directly to this layout, which
        // is why findViewById on this view finds them.
        inflater.inflate(R.layout.dcn_dialog_title_layer, this);
        exitView = findViewById(R.id.dcn_exit);
        backView = findViewById(R.id.dcn_back);
        titleImage = (ImageView) findViewById(R.id.dcn_title);
        titleText = (TextView) findViewById(R.id.dcn_title_text);
        resources = context.getResources();
    }

    private void setBackListener(OnClickListener l) {
        backView.setOnClickListener(l);
    }
    
    private void setBackVisibility(int visibility) {
        backView.setVisibility(visibility);
    }
    
    private void setTitleIcon(int resId) {
        titleImage.setImageResource(resId);
    }
    
    private void setTitleIconVisibility(int visibility) {
        titleImage.setVisibility(visibility);
    }
    
    /**
     * Only makes the exit view visible; nothing in this class hides it again.
     */
    public final void showExitButton() {
        exitView.setVisibility(View.VISIBLE);
    }
    
    public final void setTitleColor(int color) {
        titleText.setTextColor(color);
    }
    
    public final void setExitListener(OnClickListener listener) {
        exitView.setOnClickListener(listener);
    }
    
    public final void setTitleText(int resource) {
        // Takes a string resource id, not text; the string is resolved through the Resources saved
        // in initViews.
        titleText.setText(resources.getString(resource));
    }
}
