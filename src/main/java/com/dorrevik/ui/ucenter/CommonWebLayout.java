/*
 * Hosts a WebView screen with a title bar, an optional row of tab buttons and a footer of back,
 * home, refresh and forward buttons, and returns it through getView for a BackKeyDialog to show.
 * The constructor builds everything at once: it inflates the layout, sets up the WebView and its
 * two clients, loads the start URL, builds the tabs from stored menus and wires the footer and the
 * dialog's back key. Page callbacks share the fields title, isNavigatingBack and
 * clearHistoryOnLoad to decide the shown title and when to wipe history. Payment URLs caught in
 * shouldOverrideUrlLoading go to the Alipay or UnionPay handlers, which fetch order data over HTTP
 * before starting the payment library.
 */
package com.dorrevik.ui.ucenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.Menu;
import com.dorrevik.url.UrlBuilder;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.announce.LoadingDialog;
import com.dorrevik.widget.base.BackKeyDialog;
import com.dorrevik.widget.base.BackListener;
import com.dorrevik.widget.base.ResizeLinearLayout;
import com.dorrevik.widget.base.ResizeListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 网页加载公共类
 * @ClassName: CommonWebLayout
 * 
 */
public final class CommonWebLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 银联支付控件的模式参数
     */
    private static final String PAY_MODE = "00";
    /**
     * Prefixes removed from a caught payment URL before the rest is sent on as query parameters.
     */
    private static final String ALIPAY_URL_PREFIX = "http://quickpay_alipay:";
    private static final String UNIONPAY_URL_PREFIX = "http://quickpay_udpay:";
    /**
     * Message codes the resize listener sends, telling whether the layout's height shrank or grew.
     */
    private static final int MSG_RESIZE_GROW = 1;
    private static final int MSG_RESIZE_SHRINK = 2;

    /**
     * Cast to Activity in several places, so the layout must be built with an Activity context.
     */
    private Context context;
    private Resources resources;

    RadioGroup titleBarGroup;
    private ResizeLinearLayout rootLayout;
    private View menuGroup;
    private TextView titleText;
    private TextView msgCountText;
    WebView webView;
    LinearLayout footerBar;
    ImageView goBackButton;
    private ImageView homeButton;
    private ImageView refreshButton;
    ImageView goForwardButton;

    /**
     * The host dialog; payment results, the back-to-game button and the menu button close it, and
     * its back key is routed into WebView history.
     */
    BackKeyDialog dialog;

    /**
     * Menus loaded in the constructor; each one becomes a tab and is also used to match page URLs
     * to titles.
     */
    List<Menu> tabs;

    /**
     * Last trade number returned by the server and handed to the UnionPay plugin.
     */
    String unionPayTn;
    /**
     * Static, so all instances share one value; handleAlipayUrl writes it and payWithAlipay reads
     * it.
     */
    static String aliPayParameters;

    /**
     * Created on first use by showLoading and reused for every later page load.
     */
    LoadingDialog loadingDialog;

    /**
     * Pending title that overrides the page's own title once: the title callbacks show it and then
     * set it to "", so later pages use their own titles.
     */
    String title;
    /**
     * URL the home button reloads; it starts as the constructor URL and is replaced whenever a tab
     * is checked.
     */
    private String currentUrl;

    /**
     * Set by a tab switch or the home button; the next onPageFinished then posts clearHistoryTask
     * instead of updating the arrows directly.
     */
    boolean clearHistoryOnLoad = false;
    /**
     * Set before goBack or goForward so onPageFinished also refreshes the title; it is reset at
     * the end of every onPageFinished.
     */
    boolean isNavigatingBack = false;

    /** 是否显示标题栏，即页面顶部的tab栏 */
    boolean showTitleBar = false;
    /** 是否显示消息菜单 */
    private boolean showMsgCount = false;

    /**
     * Receives the resize messages; the listener checks it for null before sending.
     */
    Handler resizeHandler = null;

    /**
     * Wipes the WebView history so the page loaded by a tab switch or the home button becomes the
     * root, then clears the flag and disables the arrows that no longer apply.
     */
    Runnable clearHistoryTask = new Runnable() {
        @Override
        public void run() {
            webView.clearHistory();
            clearHistoryOnLoad = false;
            goBackButton.setEnabled(webView.canGoBack());
            goForwardButton.setEnabled(webView.canGoForward());
        }
    };

    /**
     * In-flight guards for the two payment requests, so a second tap on a payment link sends no
     * second request while one is pending.
     */
    boolean unionPaying = false;
    boolean alipayPaying = false;

    /**
     * Builds the whole view right away, so the given title, flags and URL must be final when it is
     * called; the first page load starts before the constructor returns.
     */
    public CommonWebLayout(
            Context ctx,
            BackKeyDialog dlg,
            String url,
            String title,
            boolean showMessageCount,
            boolean showTab) {
        this.context = ctx;
        this.resources = this.context.getResources();
        this.dialog = dlg;

        DatabaseUtil db = DatabaseUtil.getInstance(context);
        this.currentUrl = url;
        this.title = title;
        // Tabs are read from the local database once; tabs added later appear only in a new
        // instance.
        this.tabs = db.getMenus(4);
        this.showTitleBar = showTab;

        this.showMsgCount = showMessageCount;

        // init handler
        resizeHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_RESIZE_GROW:
                    break;
                case MSG_RESIZE_SHRINK:
                    break;
                default:
                    break;
                }
                return true;
            }
        });

        // Inflated with no parent, so the caller decides where the returned root view goes.
        rootLayout = (ResizeLinearLayout) LayoutInflater.from(context).inflate(R.layout.dcn_common_web, null);
        final int systemHeight = context.getResources().getDisplayMetrics().heightPixels; // 获取系统高度
        // Reacts only when the tab bar is shown; a height change with the same width, where
        // neither height equals the full screen, counts as a grow or shrink.
        rootLayout.resizeListener = new ResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                if (showTitleBar) {
                    // Example with a 1920 px screen: going from 1200 to 800 high at the same width
                    // sends MSG_RESIZE_SHRINK, while a change to or from 1920 sends nothing.
                    if (h != systemHeight && oldh != systemHeight && w == oldw) {
                        int msg = h < oldh ? MSG_RESIZE_SHRINK : MSG_RESIZE_GROW;
                        if (resizeHandler != null) {
                            resizeHandler.obtainMessage(msg).sendToTarget();
                        }
                    }
                }
            }
        };

        // 连接ActionBar中的布局和控件，绑定按钮点击事件
        menuGroup = rootLayout.findViewById(R.id.dcn_actionbar_menu_group);
        // The menu group and the back-to-game button share onClick, which tells them apart by view
        // id.
        menuGroup.setOnClickListener(this);
        rootLayout.findViewById(R.id.dcn_actionbar_btn_back_game).setOnClickListener(this);
        titleText = (TextView) rootLayout.findViewById(R.id.dcn_actionbar_tv_title);
        msgCountText = (TextView) rootLayout.findViewById(R.id.dcn_actionbar_tv_count);
        titleText.setText(this.title);
        // The count badge shows "99+" above 99 (150 gives "99+") and is INVISIBLE at zero or
        // below, so it keeps its space in the layout.
        if (showMsgCount) {
            int msgNum = Dorrevik.getInstance().getNewMsgNum();
            if (msgCountText != null) {
                if (msgNum > 99) {
                    msgCountText.setText("99+");
                } else {
                    msgCountText.setText(String.valueOf(msgNum));
                }
                msgCountText.setVisibility(msgNum > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
        // Uses the constructor argument directly, so the menu group is hidden (but still takes
        // space) when no message count is wanted.
        menuGroup.setVisibility(showMessageCount ? View.VISIBLE : View.INVISIBLE);

        webView = (WebView) rootLayout.findViewById(R.id.dcn_common_wv_content);
        // JavaScript must be on for the androidtojs bridge added below to be reachable from pages.
        final WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true); // 可以请求缩放
        settings.setBuiltInZoomControls(true); // 使用WebView内置的缩放控制
        settings.setJavaScriptEnabled(true);
        // Removes the "Mozilla/5.0" token from the default user agent; the rest of the string
        // stays as is.
        String ua = settings.getUserAgentString().replace("Mozilla/5.0", "");
        settings.setUserAgentString(ua);
        // Network state is checked only here, so the cache mode picked at build time (normal when
        // online, cache only when offline) stays for the life of this view.
        if (Util.hasConnectedNetwork(context)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        // 设置渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置WebView的回调
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                    boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            // Every finished load hides the loading dialog, even if another load is still
            // starting.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();

                // On KitKat and later, a finished back or forward step sets the title again, using
                // the same pending-title or page-title rules as onReceivedTitle.
                if (Util.hasKitKat() && isNavigatingBack) {
                    if (!TextUtils.isEmpty(CommonWebLayout.this.title)) {
                        setTitle(CommonWebLayout.this.title);
                        CommonWebLayout.this.title = "";
                    } else {
                        String destTitle = view.getTitle();
                        if (!TextUtils.isEmpty(destTitle)) {
                            // The page title is cut at its first underscore: "Forum_Home" shows
                            // "Forum", while "_Home" keeps its full text because the index 0 is
                            // not above 0.
                            int underlineIndex = destTitle.indexOf("_");
                            if (underlineIndex > 0) {
                                destTitle = destTitle.substring(0, underlineIndex);
                            }
                        }
                        setTitle(destTitle);
                    }
                }

                // Posting defers the history wipe until this callback has returned;
                // onCheckedChanged removes a queued task before starting a new tab load.
                if (clearHistoryOnLoad) {
                    webView.post(clearHistoryTask);
                } else {
                    goBackButton.setEnabled(view.canGoBack());
                    goForwardButton.setEnabled(view.canGoForward());
                }
                isNavigatingBack = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Skips the loading dialog once the activity is finishing, since it cannot be
                // shown then.
                if (!((Activity) context).isFinishing()) {
                    showLoading(context.getString(R.string.dcn_forum_web_loading));
                    // Compares URLs case-insensitively; the loop does not stop at a match, so when
                    // two menus share a URL the later one's title wins.
                    int count = tabs.size();
                    for (int i = 0; i < count; i++) {
                        Menu item = tabs.get(i);
                        if (url.equalsIgnoreCase(item.url)) {
                            CommonWebLayout.this.title = item.title;
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Shadows the outer context with the WebView's own context, which the payment
                // handlers receive.
                Context context = view.getContext();
                boolean result = true;

                // Checked in order and by substring, so a URL holding a payment-result marker
                // closes the dialog even if it also holds a payment path.
                if (url.contains("djpaymentresult://success")) {
                    result = dismissDialog();
                } else if (url.contains("djpaymentresult://fail")) {
                    result = dismissDialog();
                } else if (url.contains("djpaymentresult://wait")) {
                    result = dismissDialog();
                } else if (url.contains("alipayclient.do")) {
                    result = handleAlipayUrl(context, url);
                } else if (url.contains("upmpclient.do")) {
                    // 拉起银联客户端支付
                    result = handleUnionPayUrl(context, url);
                } else { // 如果是没有定好的url使用默认处理方式
                    // Returning false lets the WebView load the URL itself; every branch above
                    // returns true, so those URLs are not loaded.
                    result = false;
                }

                return result;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String destTitle) {
                super.onReceivedTitle(view, destTitle);
                // A pending tab title takes priority and is used only once; otherwise the page
                // title is cut at its first underscore.
                if (!TextUtils.isEmpty(CommonWebLayout.this.title)) {
                    setTitle(CommonWebLayout.this.title);
                    CommonWebLayout.this.title = "";
                } else {
                    if (!TextUtils.isEmpty(destTitle)) {
                        int underlineIndex = destTitle.indexOf("_");
                        if (underlineIndex > 0) {
                            destTitle = destTitle.substring(0, underlineIndex);
                        }
                    }
                    setTitle(destTitle);
                }
            }

        });

        // The page's JavaScript can reach the AndroidObject methods through the global name
        // "androidtojs".
        webView.addJavascriptInterface(new AndroidObject(), "androidtojs");
        // Loading starts before the tabs and footer buttons are looked up; the page callbacks that
        // use goBackButton run later on the main thread, after the constructor has finished.
        webView.loadUrl(currentUrl);

        // If a tab's URL equals the start URL, checking it inside initTabs fires onCheckedChanged,
        // which loads that URL again with clearHistoryOnLoad set.
        initTabs();

        footerBar = (LinearLayout) rootLayout.findViewById(R.id.dcn_ll_web_footer_bar);
        goBackButton = (ImageView) rootLayout.findViewById(R.id.dcn_footerbar_iv_go_back);
        goBackButton.setOnClickListener(this);
        homeButton = (ImageView) rootLayout.findViewById(R.id.dcn_footerbar_iv_home);
        homeButton.setOnClickListener(this);
        refreshButton = (ImageView) rootLayout.findViewById(R.id.dcn_footerbar_iv_refresh);
        refreshButton.setOnClickListener(this);
        goForwardButton = (ImageView) rootLayout.findViewById(R.id.dcn_footerbar_iv_go_forward);
        goForwardButton.setOnClickListener(this);

        // Back returns true only after stepping back in the WebView history; at the first page it
        // returns false.
        dialog.setBackListener(new BackListener() {
            @Override
            public boolean onBack() {
                boolean result = true;
                if (webView != null && webView.canGoBack()) {
                    isNavigatingBack = true;
                    webView.goBack();
                } else {
                    result = false;
                }
                return result;
            }
        });
    }

    /**
     * Gives each tab an equal share of the screen width, with at most five columns: on a 1080 px
     * screen 3 tabs get 360 px each, and 8 tabs get 216 px each.
     */
    private int computeColumnWidth(int count) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int sw = dm.widthPixels;
        int colw = 0;
        // The count must be above zero, or the division fails; initTabs only calls this when there
        // are tabs.
        if (count <= 5) {
            colw = sw / count;
        } else {
            colw = sw / 5;
        }
        return colw;
    }

    private void setMenuGroupHidden(boolean hide) {
        if (menuGroup != null) {
            menuGroup.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 支付宝支付
     */
    final boolean handleAlipayUrl(Context context, String url) {

        // Every copy of the prefix is removed, not only a leading one; if the URL lacks the
        // prefix, the whole URL is passed on as parameters.
        String params = url.replace(ALIPAY_URL_PREFIX, "");
        try {
            // Each char up to U+00FF becomes one byte, and the bytes are read again as UTF-8: the
            // two chars "Ã©" become bytes C3 A9 and then "é". Chars above U+00FF turn into '?'
            // first.
            params = new String(params.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns true in both early exits, so the WebView never loads the payment URL even when
        // no request is sent.
        if (alipayPaying) {
            hideLoading();
            return true;
        }
        if (!Util.checkNet(context)) {
            hideLoading();
            return true;
        }
        // Set before the request is sent and cleared in every callback, so it stays set only while
        // the request is pending.
        alipayPaying = true;

        // The query is the fixed act value, then the page's parameters, then the common
        // parameters, in that order.
        String request = new StringBuilder().append(UrlBuilder.getPayAsyncUrl())
                .append("?act=getquickpay_alipay&").append(params)
                .append(UrlBuilder.getCommonParams()).toString();

        AsyncHttpClient client = new AsyncHttpClient();
        // Success, failure and finish each clear the guard; the loading dialog is hidden on
        // failure and on finish.
        client.get(request, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideLoading();
                alipayPaying = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
                alipayPaying = false;
            }

            @Override
            public void onSuccess(String response) {
                alipayPaying = false;
                if (!TextUtils.isEmpty(response)) {
                    // Only a non-empty response is stored and paid with; an empty one ends the
                    // flow with no message.
                    aliPayParameters = response;
                    payWithAlipay();
                }
            }
        });

        return true;
    }

    private void updateMsgCount(int count) {
        if (msgCountText != null) {
            if (count > 99) {
                msgCountText.setText("99+");
            } else {
                msgCountText.setText(String.valueOf(count));
            }
            msgCountText.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 银联支付
     */
    final boolean handleUnionPayUrl(Context context, String url) {
        // Same prefix stripping and UTF-8 re-reading as the Alipay path, but it catches every
        // Exception, and it does not touch the loading dialog.
        String params = url.replace(UNIONPAY_URL_PREFIX, "");
        try {
            params = new String(params.getBytes("ISO-8859-1"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a request pending or no network, nothing is sent, yet the URL is still consumed by
        // returning true.
        if (!unionPaying && Util.checkNet(context)) {
            unionPaying = true;
            // Uses a different base URL from the Alipay request; the parameters are joined in the
            // same order.
            String request = new StringBuilder().append(UrlBuilder.getPayAsyncBaseUrl())
                    .append("?act=getquickpay_udpay&").append(params)
                    .append(UrlBuilder.getCommonParams()).toString();

            AsyncHttpClient client = new AsyncHttpClient();
            client.get(request, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    unionPaying = false;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    unionPaying = false;
                }

                @Override
                public void onSuccess(String response) {
                    unionPaying = false;
                    if (!TextUtils.isEmpty(response)) {
                        unionPayTn = response;
                        // The non-empty response is the trade number passed to the UnionPay
                        // plugin, along with PAY_MODE; the plugin's activity starts from the host
                        // Activity.
                        UPPayAssistEx.startPayByJAR((Activity) CommonWebLayout.this.context, PayActivity.class,
                                null, null, unionPayTn, PAY_MODE);
                    }
                }
            });
        }

        return true;
    }

    /**
     * Creates the loading dialog once, then only updates its message; show is skipped while it is
     * already visible.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            // Cancelling the loading dialog acts like Back: it steps back in history if it can,
            // otherwise it closes the host dialog.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            // 当还有历史的时候，等价于点击了后退
                            isNavigatingBack = true;
                            webView.goBack();
                        } else {
                            CommonWebLayout.this.dialog.dismiss();
                        }
                    }
                }
            });
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void initHandler() {
        resizeHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_RESIZE_GROW:
                    break;
                case MSG_RESIZE_SHRINK:
                    break;
                default:
                    break;
                }
                return true;
            }
        });
    }

    private void initViews() {
        rootLayout = (ResizeLinearLayout) LayoutInflater.from(context).inflate(R.layout.dcn_common_web, null);
        final int systemHeight = context.getResources().getDisplayMetrics().heightPixels; // 获取系统高度
        rootLayout.resizeListener = new ResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                if (showTitleBar) {
                    if (h != systemHeight && oldh != systemHeight && w == oldw) {
                        int msg = h < oldh ? MSG_RESIZE_SHRINK : MSG_RESIZE_GROW;
                        if (resizeHandler != null) {
                            resizeHandler.obtainMessage(msg).sendToTarget();
                        }
                    }
                }
            }
        };
        // 连接ActionBar中的布局和控件，绑定按钮点击事件
        menuGroup = rootLayout.findViewById(R.id.dcn_actionbar_menu_group);
        menuGroup.setOnClickListener(this);
        rootLayout.findViewById(R.id.dcn_actionbar_btn_back_game).setOnClickListener(this);
        titleText = (TextView) rootLayout.findViewById(R.id.dcn_actionbar_tv_title);
        msgCountText = (TextView) rootLayout.findViewById(R.id.dcn_actionbar_tv_count);
        titleText.setText(this.title);
        if (showMsgCount) {
            int msgNum = Dorrevik.getInstance().getNewMsgNum();
            if (msgCountText != null) {
                if (msgNum > 99) {
                    msgCountText.setText("99+");
                } else {
                    msgCountText.setText(String.valueOf(msgNum));
                }
                msgCountText.setVisibility(msgNum > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
        menuGroup.setVisibility(showMsgCount ? View.VISIBLE : View.INVISIBLE);

        webView = (WebView) rootLayout.findViewById(R.id.dcn_common_wv_content);
        final WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true); // 可以请求缩放
        settings.setBuiltInZoomControls(true); // 使用WebView内置的缩放控制
        settings.setJavaScriptEnabled(true);
        String ua = settings.getUserAgentString().replace("Mozilla/5.0", "");
        settings.setUserAgentString(ua);
        if (Util.hasConnectedNetwork(context)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        // 设置渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置WebView的回调
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                    boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();

                if (Util.hasKitKat() && isNavigatingBack) {
                    if (!TextUtils.isEmpty(title)) {
                        setTitle(title);
                        title = "";
                    } else {
                        String destTitle = view.getTitle();
                        if (!TextUtils.isEmpty(destTitle)) {
                            int underlineIndex = destTitle.indexOf("_");
                            if (underlineIndex > 0) {
                                destTitle = destTitle.substring(0, underlineIndex);
                            }
                        }
                        setTitle(destTitle);
                    }
                }

                if (clearHistoryOnLoad) {
                    webView.post(clearHistoryTask);
                } else {
                    goBackButton.setEnabled(view.canGoBack());
                    goForwardButton.setEnabled(view.canGoForward());
                }
                isNavigatingBack = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!((Activity) context).isFinishing()) {
                    showLoading(context.getString(R.string.dcn_forum_web_loading));
                    int count = tabs.size();
                    for (int i = 0; i < count; i++) {
                        Menu item = tabs.get(i);
                        if (url.equalsIgnoreCase(item.url)) {
                            title = item.title;
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Context context = view.getContext();
                boolean result = true;

                if (url.contains("djpaymentresult://success")) {
                    result = dismissDialog();
                } else if (url.contains("djpaymentresult://fail")) {
                    result = dismissDialog();
                } else if (url.contains("djpaymentresult://wait")) {
                    result = dismissDialog();
                } else if (url.contains("alipayclient.do")) {
                    result = handleAlipayUrl(context, url);
                } else if (url.contains("upmpclient.do")) {
                    // 拉起银联客户端支付
                    result = handleUnionPayUrl(context, url);
                } else { // 如果是没有定好的url使用默认处理方式
                    result = false;
                }

                return result;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String destTitle) {
                super.onReceivedTitle(view, destTitle);
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                    title = "";
                } else {
                    if (!TextUtils.isEmpty(destTitle)) {
                        int underlineIndex = destTitle.indexOf("_");
                        if (underlineIndex > 0) {
                            destTitle = destTitle.substring(0, underlineIndex);
                        }
                    }
                    setTitle(destTitle);
                }
            }

        });

        webView.addJavascriptInterface(new AndroidObject(), "androidtojs");
        webView.loadUrl(currentUrl);

        initTabs();

        footerBar = (LinearLayout) rootLayout.findViewById(R.id.dcn_ll_web_footer_bar);
        goBackButton = (ImageView) rootLayout.findViewById(R.id.dcn_footerbar_iv_go_back);
        goBackButton.setOnClickListener(this);
        homeButton = (ImageView) rootLayout.findViewById(R.id.dcn_footerbar_iv_home);
        homeButton.setOnClickListener(this);
        refreshButton = (ImageView) rootLayout.findViewById(R.id.dcn_footerbar_iv_refresh);
        refreshButton.setOnClickListener(this);
        goForwardButton = (ImageView) rootLayout.findViewById(R.id.dcn_footerbar_iv_go_forward);
        goForwardButton.setOnClickListener(this);
    }

    private void initActionBar() {
        menuGroup = rootLayout.findViewById(R.id.dcn_actionbar_menu_group);
        menuGroup.setOnClickListener(this);
        rootLayout.findViewById(R.id.dcn_actionbar_btn_back_game).setOnClickListener(this);
        titleText = (TextView) rootLayout.findViewById(R.id.dcn_actionbar_tv_title);
        msgCountText = (TextView) rootLayout.findViewById(R.id.dcn_actionbar_tv_count);
        titleText.setText(this.title);
        if (showMsgCount) {
            int msgNum = Dorrevik.getInstance().getNewMsgNum();
            if (msgCountText != null) {
                if (msgNum > 99) {
                    msgCountText.setText("99+");
                } else {
                    msgCountText.setText(String.valueOf(msgNum));
                }
                msgCountText.setVisibility(msgNum > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
        menuGroup.setVisibility(showMsgCount ? View.VISIBLE : View.INVISIBLE);
    }

    private void initWebView() {
        webView = (WebView) rootLayout.findViewById(R.id.dcn_common_wv_content);
        final WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true); // 可以请求缩放
        settings.setBuiltInZoomControls(true); // 使用WebView内置的缩放控制
        settings.setJavaScriptEnabled(true);
        String ua = settings.getUserAgentString().replace("Mozilla/5.0", "");
        settings.setUserAgentString(ua);
        if (Util.hasConnectedNetwork(context)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        // 设置渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置WebView的回调
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                    boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();

                if (Util.hasKitKat() && isNavigatingBack) {
                    if (!TextUtils.isEmpty(title)) {
                        setTitle(title);
                        title = "";
                    } else {
                        String destTitle = view.getTitle();
                        if (!TextUtils.isEmpty(destTitle)) {
                            int underlineIndex = destTitle.indexOf("_");
                            if (underlineIndex > 0) {
                                destTitle = destTitle.substring(0, underlineIndex);
                            }
                        }
                        setTitle(destTitle);
                    }
                }

                if (clearHistoryOnLoad) {
                    webView.post(clearHistoryTask);
                } else {
                    goBackButton.setEnabled(view.canGoBack());
                    goForwardButton.setEnabled(view.canGoForward());
                }
                isNavigatingBack = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!((Activity) context).isFinishing()) {
                    showLoading(context.getString(R.string.dcn_forum_web_loading));
                    int count = tabs.size();
                    for (int i = 0; i < count; i++) {
                        Menu item = tabs.get(i);
                        if (url.equalsIgnoreCase(item.url)) {
                            title = item.title;
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Context context = view.getContext();
                boolean result = true;

                if (url.contains("djpaymentresult://success")) {
                    result = dismissDialog();
                } else if (url.contains("djpaymentresult://fail")) {
                    result = dismissDialog();
                } else if (url.contains("djpaymentresult://wait")) {
                    result = dismissDialog();
                } else if (url.contains("alipayclient.do")) {
                    result = handleAlipayUrl(context, url);
                } else if (url.contains("upmpclient.do")) {
                    // 拉起银联客户端支付
                    result = handleUnionPayUrl(context, url);
                } else { // 如果是没有定好的url使用默认处理方式
                    result = false;
                }

                return result;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String destTitle) {
                super.onReceivedTitle(view, destTitle);
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                    title = "";
                } else {
                    if (!TextUtils.isEmpty(destTitle)) {
                        int underlineIndex = destTitle.indexOf("_");
                        if (underlineIndex > 0) {
                            destTitle = destTitle.substring(0, underlineIndex);
                        }
                    }
                    setTitle(destTitle);
                }
            }

        });

        webView.addJavascriptInterface(new AndroidObject(), "androidtojs");
        webView.loadUrl(currentUrl);
    }

    /**
     * Adds one radio button per menu, using the index as its view id and the Menu as its tag, and
     * checks the one whose URL matches currentUrl.
     */
    private void initTabs() {
        titleBarGroup = (RadioGroup) rootLayout.findViewById(R.id.dcn_rg_web_title_bar);
        LayoutInflater inflater = LayoutInflater.from(context);
        int count = tabs.size();
        // With no menus no buttons are made, but the bar's visibility is still set below.
        if (count > 0) {
            int columnWidth = computeColumnWidth(count);
            // The indicator is three fifths of a column, multiplied before dividing: a 360 px
            // column gives 1080 / 5 = 216 px.
            int imageWidth = columnWidth * 3 / 5;
            int imageHeight = Util.getInt(context, 5);
            for (int i = 0; i < count; i++) {
                Menu item = tabs.get(i);
                RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.dcn_web_title_bar_item, null);
                radioButton.setId(i);
                radioButton.setLayoutParams(new RadioGroup.LayoutParams(columnWidth, RadioGroup.LayoutParams.MATCH_PARENT));
                Drawable d = resources.getDrawable(R.drawable.dcn_web_title);
                d.setBounds(0, 0, imageWidth, imageHeight);
                radioButton.setCompoundDrawables(null, null, null, d);
                radioButton.setText(item.title);
                radioButton.setTag(item);
                // The listener is set before setChecked, so checking the matching tab here already
                // calls onCheckedChanged.
                radioButton.setOnCheckedChangeListener(this);
                if (currentUrl.equalsIgnoreCase(item.url)) {
                    radioButton.setChecked(true);
                }
                titleBarGroup.addView(radioButton);
            }
        }
        // Uses GONE rather than INVISIBLE, so a hidden tab bar takes no space.
        titleBarGroup.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
    }

    private void initFooter() {
        footerBar = (LinearLayout) rootLayout.findViewById(R.id.dcn_ll_web_footer_bar);
        goBackButton = (ImageView) rootLayout.findViewById(R.id.dcn_footerbar_iv_go_back);
        goBackButton.setOnClickListener(this);
        homeButton = (ImageView) rootLayout.findViewById(R.id.dcn_footerbar_iv_home);
        homeButton.setOnClickListener(this);
        refreshButton = (ImageView) rootLayout.findViewById(R.id.dcn_footerbar_iv_refresh);
        refreshButton.setOnClickListener(this);
        goForwardButton = (ImageView) rootLayout.findViewById(R.id.dcn_footerbar_iv_go_forward);
        goForwardButton.setOnClickListener(this);
    }

    /**
     * 关闭dialog
     */
    private boolean dismissDialog() {
        // Closes the host dialog only if it is showing, and always returns true so the caller's
        // URL is not loaded.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return true;
    }

    /**
     * 隐藏loading框
     */
    final void hideLoading() {
        // Safe to call before any load, since the dialog is created lazily.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 支付宝支付方式
     */
    public final void payWithAlipay() {
        // PayTask.pay blocks, so it runs on a new thread, while the loading dialog is hidden at
        // once on the calling thread.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The context is cast to Activity here too and reads the shared static parameters
                // as they are when the thread runs.
                PayTask aliPay = new PayTask((Activity) context);
                String result = aliPay.pay(aliPayParameters);
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.resultStatus;
                // The success and failure branches both close the host dialog; the branch for a
                // result still being confirmed leaves it open.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付成功
                    dismissDialog();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 支付结果确认中
                } else {
                    // 支付失败
                    dismissDialog();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        hideLoading();
    }

    /**
     * Ignored until the title TextView has been found in the constructor.
     */
    public final void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * @return RootView
     */
    public final View getView() {
        // The layout is built in the constructor, so this returns the same view every time.
        return rootLayout;
    }

    /* (non-Javadoc)
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    public final void onCheckedChanged(CompoundButton checkedView, boolean isChecked) {
        // Reacts only to a button becoming checked; the one being unchecked in the same switch is
        // ignored.
        if (isChecked && (checkedView instanceof RadioButton)) {
            Menu item = (Menu) checkedView.getTag();
            // Marks the next finished load as the new root and drops any history wipe still queued
            // from an earlier load.
            clearHistoryOnLoad = true;
            webView.removeCallbacks(clearHistoryTask);

            // The tab's URL becomes the home target, and the tab title is shown now and is not
            // taken from the page.
            currentUrl = item.url;
            webView.loadUrl(currentUrl);
            setTitle(item.title);
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        // Hides the loading dialog before closing the host dialog, so it does not stay open after
        // its host is gone.
        if (viewId == R.id.dcn_actionbar_btn_back_game) {
            hideLoading();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            } return;
        } else if (viewId == R.id.dcn_actionbar_menu_group) {
            // Opens SdkActivity with the position extra the code sets, then closes this dialog.
            Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 8);
            intent.setClass(context, SdkActivity.class);
            context.startActivity(intent);
            dialog.dismiss();
        } else if (viewId == R.id.dcn_footerbar_iv_go_back) {
            // Both arrows set the navigation flag, so after either step the title is refreshed in
            // onPageFinished on KitKat and later.
            isNavigatingBack = true;
            webView.goBack();
        } else if (viewId == R.id.dcn_footerbar_iv_home) {
            // Reloads the tab or start URL and wipes history once it finishes, so Back cannot
            // return to pages from before.
            clearHistoryOnLoad = true;
            webView.loadUrl(currentUrl);
        } else if (viewId == R.id.dcn_footerbar_iv_refresh) {
            webView.reload();
        } else if (viewId == R.id.dcn_footerbar_iv_go_forward) {
            isNavigatingBack = true;
            webView.goForward();
        }
    }

    /**
     * 供Javascript调用的接口
     * @ClassName: AndroidObject
     * 
     */
    class AndroidObject {
        /**
         * Javascript called this method to copy text. <br>
         * 将字符串拷贝到粘贴板
         * @param text the text to copy.
         * @param toastText the string to display using 
         * {@link Toast}
         */
        @JavascriptInterface
        public void copyToClipboard(String text, String toastText) {
            // Uses the older android.text ClipboardManager; when the service is null, nothing is
            // copied and no toast is shown.
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setText(text);
                // Shows the text given by the page, or the built-in copy-success string when that
                // text is empty or null.
                if (!TextUtils.isEmpty(toastText)) {
                    Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.dcn_copy_success, Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Set the title of the action bar. <br>
         * 用于设置修改Actionbar title<br>
         */
        @JavascriptInterface
        public void setActionBarTitle(String title) {
            // Lets the page set the title bar; the pending title from a tab is not changed here.
            CommonWebLayout.this.setTitle(title);
        }

    }
}
