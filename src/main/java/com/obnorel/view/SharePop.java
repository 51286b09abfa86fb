/*
 * Offers a full-screen popup with two buttons that share a ShowBean's link, title, description and
 * local thumbnail to WeChat, either to a chat or to the Moments timeline. The constructor creates
 * and registers the WeChat API handle. showSharePop builds a PopWindow from item_share, and
 * PopWindow hands the inflated view back through getChildView, where the two buttons and the
 * background get this object as their click listener. onClick sends the share and dismisses the
 * popup. A background tap closes it only when the constructor's flag allows it.
 */
package com.obnorel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obnorel.R;
import com.obnorel.bean.ShowBean;
import com.obnorel.util.ImageUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SharePop  implements OnClickListener, PopWindow.ViewInterface {
    private ShowBean bean;
    private PopWindow popupWindow;
    private Context mContext;
    /**
     * When true, tapping outside the content or on the background dismisses the popup.
     */
    private boolean isClockOutSideClose;
    private IWXAPI api;

    public SharePop(Context context, ShowBean bean, boolean isClockOutSideClose) {
         this.isClockOutSideClose= isClockOutSideClose;
        this.bean= bean;
        mContext= context;
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
        // 将应用注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    public void showSharePop() {
        // A popup is built only when none exists or the last one is hidden, so repeated calls
        // while it shows do nothing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopWindow.Builder(mContext)
                    .setView(R.layout.item_share)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.popwin_anim_style)
                    .setViewOnclickListener(this)
                    .setBackGroundLevel(0.7f)
                    .setOutsideTouchable(isClockOutSideClose)
                    .create();
            popupWindow.showAsDropDown(initShare());
        }
    }

    @SuppressLint("InflateParams")
    public View initShare() {
        LayoutInflater  inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.item_share, null);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Only item_share is handled; the ids are looked up in the view PopWindow inflated, not in
        // the one from initShare.
        switch (layoutResId) {
            case R.layout.item_share:
                RelativeLayout rlBg = (RelativeLayout) view.findViewById(R.id.ll_share_bg);
                LinearLayout llShareFrend = (LinearLayout) view.findViewById(R.id.ll_share_frend);
                LinearLayout llSharePyq = (LinearLayout) view.findViewById(R.id.ll_share_pyq);
                llShareFrend.setOnClickListener(this);
                llSharePyq.setOnClickListener(this);
                rlBg.setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_share_frend:
                //分享好友
                ShareWx(false);
                popupWindow.dismiss();
                break;
            case R.id.ll_share_pyq:
                //分享朋友圈
                ShareWx(true);
                popupWindow.dismiss();
                break;
            case R.id.ll_share_bg:
                // Background taps close the popup only when isClockOutSideClose is set; otherwise
                // it stays until a share button is used.
                if (isClockOutSideClose) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    private void  ShareWx( boolean isTimelineCb) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = bean.getLink();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = bean.getTitle();
        msg.description = bean.getDesc();
        // bean.getImage() is read as a local file path; decodeFile returns null when the file is
        // missing or is not an image.
        Bitmap thumb = BitmapFactory.decodeFile(bean.getImage());
        msg.thumbData = ImageUtil.bmpToByteArray(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Timeline posts to Moments, and Session posts to a single chat picked in WeChat.
        req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A type prefix plus the current milliseconds, so "webpage" at 1234 ms gives
        // "webpage1234"; a null type gives just the number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
