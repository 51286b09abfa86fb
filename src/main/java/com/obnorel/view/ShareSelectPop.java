/*
 * Shows a dimmed full-screen popup that shares a web page to WeChat chat or Moments, with a title,
 * text and a thumbnail fetched from a URL. The caller must call initShare first, which inflates
 * item_share and wires its two buttons and its background to this object, then pass that view to
 * showPopwindow. onClick runs the share on a new thread, because ShareWx reads the image over the
 * network.
 */
package com.obnorel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obnorel.R;
import com.obnorel.util.ImageUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URL;

public class ShareSelectPop implements OnClickListener {

    private LayoutInflater inflater = null;
    private PopupWindow menuWindow;
    private IWXAPI api;
    private Context mContext;
    private String title;
    private String content;
    private String webUrl;
    private String imageUrl;

    private LinearLayout llShareFrend;
    private LinearLayout llSharePyq;
    private RelativeLayout rlBg;

    public ShareSelectPop(LayoutInflater inflater, Context context, String title, String content, String url, String imageUrl) {
        this.inflater = inflater;
        mContext = context;
        this.title = title;
        this.content = content;
        webUrl = url;
        this.imageUrl = imageUrl;
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
        // 将应用注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    //显示popwindow
    public void showPopwindow(View view) {
        // Full screen in both directions, so the background covers everything and item_share's
        // background catches taps outside the buttons.
        menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        // 设置动画
        menuWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 设置背景颜色透明度
        menuWindow.setBackgroundDrawable(new ColorDrawable(0x4C000000));
        // The ARGB background has partial alpha, giving a translucent black over what lies behind,
        // and a non-null background also lets outside touches dismiss the popup; with clipping
        // off, the window may extend past the screen bounds.
        menuWindow.setClippingEnabled(false);
        menuWindow.showAsDropDown(view);
        // 窗体消失监听
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cleared on dismiss, so a second showPopwindow call makes a new window.
                menuWindow = null;
            }
        });
    }

    @SuppressLint("InflateParams")
    public View initShare() {
        // The views are kept in fields and this object becomes their click listener, which is what
        // routes taps to onClick.
        View shareView = inflater.inflate(R.layout.item_share, null);
        rlBg = (RelativeLayout) shareView.findViewById(R.id.ll_share_bg);
        llShareFrend = (LinearLayout) shareView.findViewById(R.id.ll_share_frend);
        llSharePyq = (LinearLayout) shareView.findViewById(R.id.ll_share_pyq);
        llShareFrend.setOnClickListener(this);
        llSharePyq.setOnClickListener(this);
        rlBg.setOnClickListener(this);
        return shareView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_share_frend:
                //分享好友，缩略图要从网络读取，放在子线程里
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ShareWx(false);
                    }
                }).start();
                // The popup is dismissed at once; the send finishes later on the worker thread,
                // which needs only the fields set in the constructor.
                menuWindow.dismiss();
                break;
            case R.id.ll_share_pyq:
                //分享朋友圈
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ShareWx(true);
                    }
                }).start();
                menuWindow.dismiss();
                break;
            case R.id.ll_share_bg:
                // Any tap on the dimmed background closes the popup.
                menuWindow.dismiss();
                break;
        }
    }


    private void ShareWx(boolean isTimelineCb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        try {
            // A malformed imageUrl throws MalformedURLException, which is an IOException, so it is
            // caught below like a failed read.
            URL url = new URL(imageUrl);
            // The image is read from the network on the calling thread, a worker thread that
            // onClick starts.
            Bitmap bmp = BitmapFactory.decodeStream(url.openStream());
            // Data that is not an image decodes to null, and the page goes without a thumbnail.
            if (bmp != null) {
                // Scaled to a fixed 120 by 150 pixels with filtering, whatever the source's aspect
                // ratio; the full-size bitmap is recycled once the copy exists.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                bmp.recycle();
                msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp);
            }
        } catch (IOException e) {
            // After a read failure the share is still sent, only without thumbData.
            e.printStackTrace();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Same scheme as in SharePop: "webpage" plus the current milliseconds gives each request its
     * own transaction string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
