/*
 * When a page finishes loading, hides the loading layout that WebActivity keeps in a static field,
 * if that field is set; the context passed in is not kept.
 */
package com.obnorel.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnorel.ui.MeFragment.WebActivity;

/**
 * 页面加载完成后隐藏WebActivity的加载布局
 */
public class MyWebViewClient extends WebViewClient {

    public MyWebViewClient(Context context) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (WebActivity.emptyLayout != null) {
            WebActivity.emptyLayout.setVisibility(View.GONE);
        }
    }
}
