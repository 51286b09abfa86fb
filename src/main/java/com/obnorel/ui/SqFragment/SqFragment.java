/*
 * Tab fragment that hosts a WebView loading the mall address from the stored config. It exposes a
 * JavaScript bridge named zxAPP to the page. When no config has been stored, the view stays blank.
 */
package com.obnorel.ui.SqFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnorel.bean.ConfigBean;
import com.obnorel.db.DataStorage;
import com.obnorel.manager.WebManage;

/**
 * Tab 2: the H5 mall page from the stored config (h5_url.mall), with the same zxAPP bridge as
 * WebActivity. MainActivity walks mWebView's history on Back.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SqFragment extends Fragment {

    public WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The marker is appended to the system user agent with no separator in front of it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "zxapp");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Every page this WebView loads can call the bridge's exposed methods under the name
        // zxAPP.
        mWebView.addJavascriptInterface(new WebManage(getActivity(), getActivity()), "zxAPP");
        ConfigBean.ConfigData configData = DataStorage.getConfig(getActivity());
        if (configData != null) {
            mWebView.loadUrl(configData.getH5_url().getMall());
        }
        return mWebView;
    }
}
