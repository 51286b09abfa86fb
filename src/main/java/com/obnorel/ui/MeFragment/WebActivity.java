/*
 * Hosts one web page whose address is looked up in the H5 URL table of the stored config. initView
 * reads the launch key and config, then finds the views. initSetting then configures the WebView,
 * installs the page client, the chrome client and the "zxAPP" JavaScript bridge, and finally calls
 * setUrl. File picks started from the page and scan results come back through onActivityResult. A
 * picked Uri goes to the pending file callback, and a scan result goes into the page's vscanResult
 * function. The back key moves through the WebView history before the screen is closed.
 */
package com.obnorel.ui.MeFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnorel.R;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.ConfigBean;
import com.obnorel.constant.Constant;
import com.obnorel.db.DataStorage;
import com.obnorel.manager.AppManager;
import com.obnorel.manager.WebManage;
import com.obnorel.serve.NetworkReceiver;
import com.obnorel.view.MyWebViewClient;
import com.smart.library.util.IntentUtil;
import com.smart.library.view.EmptyLayout;

/**
 * H5跳转显示页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {
    /**
     * Shows an H5 page chosen by the "type" extra. The empty layout is a static field, which
     * MyWebViewClient hides, so it points at whichever instance ran initView last.
     */
    private String type = "";
    private MyWebViewClient WVClient;
    private WebManage webManage;
    private WebSettings webSettings;
    public WebView mWebView;
    /**
     * Pending callback from the single-Uri file chooser path; it is set to null after it receives
     * a value, so each pick answers it once.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending callback from onShowFileChooser, which takes an array; it is cleared the same way
     * after delivery.
     */
    private ValueCallback<Uri[]> uploadFiles;
    public static EmptyLayout emptyLayout;
    public LinearLayout llBack;
    public ImageView ivShare;//分享
    private ConfigBean.ConfigData configData;
    /**
     * Starts as an empty object and is replaced by the config's URL table in initView.
     */
    private ConfigBean.WebData webData = new ConfigBean.WebData();

    /**
     * The key "type" written here is the one initView reads back, so the two must stay the same.
     */
    public static void goActivity(Context mContext, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        IntentUtil.mStartActivityWithBundle(mContext, WebActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_web);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initView();
    }
    private void initView() {
        // Expects a launch through goActivity; an intent with no extras makes getExtras return
        // null and this line throws.
        type = getIntent().getExtras().getString("type");
        configData=DataStorage.getConfig(this);//获取配置
        webData = configData.getH5_url();

        mWebView = findViewById(R.id.main_web);
        llBack = findViewById(R.id.ll_web_back);
        emptyLayout = findViewById(R.id.web_empty);
        // Shown in its loading state from the start, so the page area stays covered while the
        // first load runs.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        ivShare = findViewById(R.id.iv_web_show_share_view);

        initSetting();
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(WebActivity.this);
            }
        });
    }
    private void initSetting() {
        WVClient = new MyWebViewClient(this);
        // Both arguments are this activity; the object built here is the one exposed to page
        // scripts as "zxAPP".
        webManage = new WebManage(this, this);// 交互初始化
        webSettings = mWebView.getSettings();
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);//支持缩放
        // Wide viewport together with overview mode lays the page out at its own width and then
        // scales it to fit the screen.
        webSettings.setUseWideViewPort(true);   //关键点 网页适配屏幕宽度
        webSettings.setLoadWithOverviewMode(true);

        // Must follow the getSettings call, because both network callbacks write the cache mode
        // into webSettings.
        setNetWorkListener();//监听网络

        webSettings.setDatabaseEnabled(true);//开启database storage API功能
        webSettings.setDomStorageEnabled(true);//开启DOM storage API 功能
        webSettings.setAppCacheEnabled(true);//开启Application Caches功能

        webSettings.setDefaultTextEncodingName("UTF-8");//设置文本编码
        webSettings.setSavePassword(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.setWebViewClient(WVClient);//交互设置
        setFileChoose();
        // Appends a marker to the default user agent, so requests made by this WebView carry it.
        webSettings.setUserAgentString(webSettings.getUserAgentString()+"zxapp");

        // Page scripts can call the bridge object's methods as window.zxAPP; from API 17 only
        // methods marked @JavascriptInterface are visible.
        mWebView.addJavascriptInterface(webManage, "zxAPP");//添加js监听 这样html就能调用客户端

        // Runs last, so the settings, both clients and the bridge are in place before the first
        // request.
        setUrl();
    }

    /**
     * 加载地址
     */
    private void setUrl()
    {
        // Each known key loads one field of the config's URL table, for example "wallet" loads
        // getWallet(). A key that matches none of them loads nothing, and the loading layout stays
        // up.
        if(type.equals("us"))
        {
            mWebView.loadUrl(webData.getUs());
        }  else if(type.equals("usesta"))
        {
            mWebView.loadUrl(webData.getUsesta());
        } else if(type.equals("up"))
        {
            mWebView.loadUrl(webData.getUp());
        } else if(type.equals("vip"))
        {
            mWebView.loadUrl(webData.getVip());
        } else if(type.equals("wallet"))//钱包
        {
            mWebView.loadUrl(webData.getWallet());
        } else if(type.equals("tc"))
        {
            mWebView.loadUrl(webData.getTc());
        } else if(type.equals("tasks"))//任务列表
        {
            mWebView.loadUrl(webData.getTasks());
        } else if(type.equals("share"))//分享有奖
        {
            mWebView.loadUrl(webData.getShare());
        } else if(type.equals("mall"))//商城
        {
            mWebView.loadUrl(webData.getMall());
        } else if(type.equals("city"))
        {
            mWebView.loadUrl(webData.getCity());
        } else if(type.equals("cad"))//卡券
        {
            mWebView.loadUrl(webData.getCad());
        }
    }
    /**
     * Online, the cache is bypassed and every load hits the network. Offline, only cached copies
     * are served, so a page never cached does not load.
     */
    private void setNetWorkListener() {
        NetworkReceiver networkReceiver = new NetworkReceiver();
        networkReceiver.setListener(new NetworkReceiver.OnNetListener() {
            @Override
            public void connect() {
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            @Override
            public void unConnect() {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history and consumes the key. With no history left,
        // the screen is closed through AppManager.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 判断webView是否可以回退 可以回退的话就回退
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                AppManager.getAppManager().finishActivity();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    private void setFileChoose() {
        // The chrome client passes JavaScript alerts and confirms to the default handling and
        // sends every file chooser request to the same picker.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            // Older WebView versions look these openFileChooser overloads up by signature, so they
            // carry no @Override. All of them store the callback and open the same picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                Log.i("test", "openFileChooser 1");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
                Log.i("test", "openFileChooser 2");
                uploadFile = uploadMsgs;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:"
                        + filePathCallback.toString());
                // Returning true tells the WebView the callback will be answered later, which
                // onActivityResult does.
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }
        });
    }
    /**
     * Asks for any MIME type among openable items through a system chooser, and the result comes
     * back under PICK_REQUEST_CODE.
     */
    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(
                Intent.createChooser(i, "test"),
                Constant.PICK_REQUEST_CODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On OK the data Uri goes to whichever callback is pending. On cancel both receive null,
        // so the page can ask again. Other result codes leave the callbacks pending.
        if (requestCode == Constant.PICK_REQUEST_CODE) {//文件选择
            if (resultCode == RESULT_OK) {
                if (uploadFile != null) {
                    Uri result = data == null || resultCode != RESULT_OK ? null
                            : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    Uri result = data == null || resultCode != RESULT_OK ? null
                            : data.getData();
                    // With no data Intent the array still has one element, and that element is
                    // null.
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (uploadFile != null) {
                    uploadFile.onReceiveValue(null);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    uploadFiles.onReceiveValue(null);
                    uploadFiles = null;
                }
            }
        }else if(requestCode==Constant.REQUEST_SCCAN&&data!=null){//接受字符串
            String codedContent=data.getStringExtra("codedContent");
            // 转义后再拼入js字符串
            String safeContent = String.valueOf(codedContent).replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // Older SDKs run the call as a javascript: URL; newer ones use evaluateJavascript,
            // whose callback gets the script's return value.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.loadUrl("javascript:vscanResult('" + safeContent + "')");
            } else {
                mWebView.evaluateJavascript("javascript:vscanResult('" + safeContent + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                    }
                });
            }
        }
    }
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The history is cleared before destroy, and destroy comes before super.onDestroy.
            mWebView.clearHistory();
        }
        mWebView.destroy();
        super.onDestroy();
    }
}
