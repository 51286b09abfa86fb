/*
 * Renews a red packet and pays for the renewal. initView reads hbId from the intent and calls
 * xf(), which asks the server for renewal info and closes the screen on failure. The submit tap
 * calls xfPay() with the count and amount typed in; its reply fills rel_id, payMoney, payment and
 * defalutePay, then opens the payment popup. getChildView fills that popup from those fields, so
 * xfPay must succeed first. Submitting calls getPay(): the account option finishes at once, while
 * Wxpay and Alipay go through their SDKs and then payCheck() polls by out_trade_no. On success a
 * MessageEvent is posted and the screen closes.
 */
package com.obnorel.ui.RedPacketFragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.CommonBean;
import com.obnorel.bean.PayBean;
import com.obnorel.bean.SendHbBean;
import com.obnorel.manager.AppManager;
import com.obnorel.manager.MessageEvent;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.pay.alipay.Alipay;
import com.obnorel.pay.wxpay.Wxpay;
import com.obnorel.util.DialogUtil;
import com.obnorel.view.PopWindow;
import com.obnorel.wxapi.WXPayEntryActivity;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.ToastUtil;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class XfActivity extends BaseActivity implements View.OnClickListener, PopWindow.ViewInterface{
    private LinearLayout llBack;
    private TextView tvTitle,tvSubmit,tvMoney,tvYe,tvYeMoney,tvWx,tvAli,tvYesy,tvYeUnit,tvWxDy,tvAliDy;
    private EditText editNum,editMoney;
    /**
     * One field holds whichever of the pay, progress and fail popups was built last, so a popup
     * must be dismissed before the next show call can replace it.
     */
    private PopWindow popupWindow;
    private ImageView ivYeSelect,ivWxSelect,ivAliSelect;
    protected InputMethodManager inputMethodManager;
    /**
     * rel_id starts empty, so the first xfPay sends an empty rel_id and any retry sends the one
     * the server returned.
     */
    private String rel_id = "",payMoney = "";
    private SendHbBean.payment payment = new SendHbBean.payment();
    private SendHbBean.paymentBean paymentItem= new SendHbBean.paymentBean();
    /**
     * defalutePay holds the payment choice: "1" is the account row, "2" Wxpay and "3" Alipay,
     * matching the ids tested in onClick, getChildView and getPay.
     */
    private String defalutePay = "1",hbId="",out_trade_no="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_xf);
        inputMethodManager = (InputMethodManager)this.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    /**
     * 页面跳转
     * @param c
     * @param hbId 红包ID
     */
    public static void  goActivity(Context c,String hbId){
        Bundle bundle = new Bundle();
        bundle.putString("hbId",hbId);
        IntentUtil.mStartActivityWithBundle(c, XfActivity.class, bundle);
    }


    private void initView() {
        // getExtras() is only non-null when a bundle was passed, so this screen must be started
        // through goActivity.
        hbId = getIntent().getExtras().getString("hbId");
        llBack = (LinearLayout) findViewById(R.id.ll_title_back);
        tvTitle= (TextView) findViewById(R.id.tv_top_center);
        tvSubmit = (TextView)findViewById(R.id.tv_xf);
        editNum = (EditText)findViewById(R.id.edit_xf_send_redpacket_num);
        editMoney = (EditText)findViewById(R.id.edit_xf_send_redpacket_money);
        tvTitle.setText(getResources().getString(R.string.xf));
        //获取续费信息
        xf();
        //注册点击事件
        llBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

    }
    /**
     * 续费界面
     */
    public void xf(){
        // Sends only rp_id; a "200" reply replaces hbId with the server's rp_id before any payment
        // call uses it.
        String url = BaseAPI.xf();
        new OkHttpClientManager(this).postAsyn(url, new OkHttpClientManager.ResultCallback<SendHbBean>() {
            @Override
            public void onResponse(SendHbBean result) {
                if (result.getStatus().equals("200")){
                    hbId = result.getData().getRp_id();
                }else {
                    ToastUtil.showToast(XfActivity.this,result.getInfo());
                    // The 1500 ms delay leaves the error toast visible before the screen closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppManager.getAppManager().finishActivity();
                        }
                    },1500);

                }
            }

            @Override
            public void onError(Request request, Exception error) {
                // A network error only closes the dialog and leaves hbId as it came from the
                // intent.
                DialogUtil.closeRoundProcessDialog();
            }
        }, new OkHttpClientManager.Param("rp_id",hbId));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_xf:
                // The keyboard is hidden before the dialog so it doesn't cover the popup that
                // follows.
                hideSoftKeyboard();
                DialogUtil.showRoundProcessDialog(XfActivity.this,"请稍等...");
                xfPay();
                break;
            case R.id.rl_item_pay:
            case R.id.ll_item_pay_close:
                popupWindow.dismiss();
                break;
            case R.id.rl_item_pay_ye:
                // A row tap only changes the choice when the server marked that option with
                // can_sel "1"; any other value leaves the current selection and icons as they
                // were.
                if (paymentItem.getAccount().getCan_sel().equals("1")){
                    defalutePay = "1";
                    ivYeSelect.setBackgroundResource(R.drawable.iv_select_pay);
                    ivAliSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivWxSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                }
                break;
            case R.id.rl_item_pay_wx:
                if (paymentItem.getWxpay().getCan_sel().equals("1")){
                    defalutePay = "2";
                    ivYeSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivAliSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivWxSelect.setBackgroundResource(R.drawable.iv_select_pay);
                }
                break;
            case R.id.rl_item_pay_ali:
                if (paymentItem.getAlipay().getCan_sel().equals("1")){
                    defalutePay = "3";
                    ivYeSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivAliSelect.setBackgroundResource(R.drawable.iv_select_pay);
                    ivWxSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                }
                break;
            case R.id.ll_item_pay_submit:
                popupWindow.dismiss();
                // The account option has no SDK step, so it gets a plain dialog, while Wxpay and
                // Alipay get the full-screen progress popup that stays up until payCheck or a
                // failure dismisses it.
                if (!defalutePay.equals("1")){
                    showProgressPay(llBack);
                }else {
                    DialogUtil.showRoundProcessDialog(XfActivity.this,"正在支付...");
                }
                getPay();
                break;
            case R.id.item_pay_cancal:
                popupWindow.dismiss();
                break;
            case R.id.item_pay_again:
                popupWindow.dismiss();
                // Repeats xfPay with the current edit-field values and the stored rel_id, and
                // reopens the pay popup.
                xfPay();
                break;
            case R.id.ll_title_back:
                hideSoftKeyboard();
                AppManager.getAppManager().finishActivity();
                break;
        }
    }



    /**
     * 续费支付
     */
    public void xfPay(){
        // Sends the edit text as typed, so empty fields go out as empty strings and the server
        // must reject them.
        String url = BaseAPI.xfPay();
        new OkHttpClientManager(this).postAsyn(url, new OkHttpClientManager.ResultCallback<SendHbBean>() {
            @Override
            public void onResponse(SendHbBean result) {
                DialogUtil.closeRoundProcessDialog();
                if (result.getStatus().equals("200")){
                    rel_id = result.getData().getRel_id();
                    payMoney = result.getData().getMoney();
                    // payment and its curr value are saved before showPay because getChildView
                    // reads both while building the popup.
                    payment = result.getData().getPayment();
                    defalutePay = payment.getCurr();
                    showPay(llBack);
                }else {
                    ToastUtil.showToast(XfActivity.this,result.getInfo());
                }
            }

            @Override
            public void onError(Request request, Exception error) {
                DialogUtil.closeRoundProcessDialog();
            }
        }, new OkHttpClientManager.Param("rel_id",rel_id),
                new OkHttpClientManager.Param("rp_id",hbId),
                new OkHttpClientManager.Param("num",editNum.getText().toString()),
                new OkHttpClientManager.Param("money",editMoney.getText().toString()));
    }

    /**
     * 支付弹窗
     */
    public void showPay(View view){
        // A new popup is built only when none is showing, so a call made while one is visible does
        // nothing.
        if (popupWindow == null || !popupWindow.isShowing()) {

            popupWindow = new PopWindow.Builder(this)
                    .setView(R.layout.item_pay)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.popwin_anim_style)
                    .setViewOnclickListener(this)
                    .setBackGroundLevel(0.7f)
                    .setOutsideTouchable(true)
                    .create();

            //设置在全屏显示
            popupWindow.showAsDropDown(view);

        }
    }

    /**
     * 支付中弹窗
     */
    public void showProgressPay(View view){
        if (popupWindow == null || !popupWindow.isShowing()) {

            popupWindow = new PopWindow.Builder(this)
                    .setView(R.layout.item_pay_success)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.RightInRightOutAnim)
                    .setViewOnclickListener(this)
                    .setBackGroundLevel(0.7f)
                    .setOutsideTouchable(false)
                    .create();

            //设置在全屏显示
            popupWindow.showAsDropDown(view);

        }
    }

    /**
     * 支付失败弹窗
     */
    public void showFailPay(View view){
        if (popupWindow == null || !popupWindow.isShowing()) {

            popupWindow = new PopWindow.Builder(this)
                    .setView(R.layout.item_pay_fail)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.RightInRightOutAnim)
                    .setViewOnclickListener(this)
                    .setBackGroundLevel(0.7f)
                    .setOutsideTouchable(true)
                    .create();

            //设置在全屏显示
            popupWindow.showAsDropDown(view);

        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId){
            case R.layout.item_pay:
                tvMoney = (TextView) view.findViewById(R.id.tv_item_pay_money);
                tvYe = (TextView) view.findViewById(R.id.tv_item_pay_ye);
                tvYeMoney = (TextView) view.findViewById(R.id.tv_item_pay_sy_money);
                tvWx = (TextView) view.findViewById(R.id.tv_item_pay_wx);
                tvWxDy = (TextView) view.findViewById(R.id.tv_item_pay_wx_dy);
                tvAli = (TextView) view.findViewById(R.id.tv_item_pay_ali_pay);
                tvAliDy = (TextView) view.findViewById(R.id.tv_item_pay_ali_dy);
                tvYesy = (TextView) view.findViewById(R.id.tv_item_pay_sy_money_sy);
                tvYeUnit = (TextView) view.findViewById(R.id.tv_item_pay_sy_unit);
                ivYeSelect = (ImageView) view.findViewById(R.id.iv_item_pay_ye_select);
                ivWxSelect = (ImageView) view.findViewById(R.id.iv_item_pay_wx_select);
                ivAliSelect = (ImageView) view.findViewById(R.id.iv_item_pay_ali_pay) ;
                LinearLayout llSubmit = (LinearLayout) view.findViewById(R.id.ll_item_pay_submit);
                LinearLayout llClose = (LinearLayout) view.findViewById(R.id.ll_item_pay_close);
                RelativeLayout rlPayBg = (RelativeLayout) view.findViewById(R.id.rl_item_pay);
                RelativeLayout rlYe = (RelativeLayout) view.findViewById(R.id.rl_item_pay_ye);
                RelativeLayout rlWx = (RelativeLayout) view.findViewById(R.id.rl_item_pay_wx);
                RelativeLayout rlAli = (RelativeLayout) view.findViewById(R.id.rl_item_pay_ali);
                // This shows payMoney returned by the server, the amount getPay() charges and the
                // success popup shows.
                tvMoney.setText(payMoney);
                // paymentItem is replaced from the latest xfPay reply each time the pay popup is
                // built.
                paymentItem = payment.getItem();
                tvYe.setText(paymentItem.getAccount().getName());
                tvYeMoney.setText(paymentItem.getAccount().getDesc());
                tvWx.setText(paymentItem.getWxpay().getName());
                tvWxDy.setText(paymentItem.getWxpay().getDesc());
                tvAli.setText(paymentItem.getAlipay().getName());
                tvAliDy.setText(paymentItem.getAlipay().getDesc());
                // can_sel "2" only greys the text; the row still gets a click listener, but
                // onClick ignores it because it isn't "1".
                if (paymentItem.getAccount().getCan_sel().equals("2")){
                    tvYe.setTextColor(getResources().getColor(R.color.b_color));
                    tvYeMoney.setTextColor(getResources().getColor(R.color.b_color));
                }if (paymentItem.getWxpay().getCan_sel().equals("2")){
                    tvWx.setTextColor(getResources().getColor(R.color.b_color));
                    tvWxDy.setTextColor(getResources().getColor(R.color.b_color));
                }if (paymentItem.getAlipay().getCan_sel().equals("2")){
                    tvAli.setTextColor(getResources().getColor(R.color.b_color));
                    tvAliDy.setTextColor(getResources().getColor(R.color.b_color));
                }
                // The server's curr value picks the first highlighted icon; any value other than
                // "1", "2" or "3" leaves all three icons at their layout defaults.
                if (defalutePay.equals("1")){
                    ivYeSelect.setBackgroundResource(R.drawable.iv_select_pay);
                    ivAliSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivWxSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                }else if (defalutePay.equals("2")){
                    ivYeSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivAliSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivWxSelect.setBackgroundResource(R.drawable.iv_select_pay);
                }else if (defalutePay.equals("3")){
                    ivYeSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivAliSelect.setBackgroundResource(R.drawable.iv_select_pay);
                    ivWxSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                }
                llClose.setOnClickListener(this);
                llSubmit.setOnClickListener(this);

                // Tapping the dimmed background (rl_item_pay) closes the popup, just like the
                // close button.
                rlPayBg.setOnClickListener(this);
                rlYe.setOnClickListener(this);
                rlWx.setOnClickListener(this);
                rlAli.setOnClickListener(this);


                break;
            case R.layout.item_pay_success:
               // This local tvMoney shadows the field, so the pay popup's reference stays
               // untouched.
               TextView tvMoney = (TextView) view.findViewById(R.id.tv_item_pay_success_money);
                tvMoney.setText(payMoney);
                break;
            case R.layout.item_pay_fail:
                // Both buttons route back to onClick, where cancel only dismisses and "again"
                // reruns xfPay.
                TextView tvCancalPay = (TextView) view.findViewById(R.id.item_pay_cancal);
                TextView tvAgainPay = (TextView) view.findViewById(R.id.item_pay_again);
                tvCancalPay.setOnClickListener(this);
                tvAgainPay.setOnClickListener(this);
                break;
        }
    }

    public void getPay(){
        // type is always "3" here; money is the server's payMoney, not the edit field, and payment
        // is the current defalutePay.
        String url = BaseAPI.pay();
        new OkHttpClientManager(this).postAsyn(url, new OkHttpClientManager.ResultCallback<PayBean>() {
            @Override
            public void onResponse(PayBean result) {
                DialogUtil.closeRoundProcessDialog();
                if (result.getStatus().equals("200")){
                    PayBean.PayData payData = result.getData();
                    // Saved for payCheck, which polls the result with this order number.
                    out_trade_no = payData.getOut_trade_no();
                    if (defalutePay.equals("2")){
                        wxPay(payData);
                    }else if (defalutePay.equals("3")){
                        aliPay(payData);
                    }else if (defalutePay.equals("1")){
                        // The account option needs no SDK, so a "200" here is final; the delayed
                        // runnable posts the same refresh event as payCheck's success path.
                        ToastUtil.showToast(XfActivity.this,result.getInfo());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent.setRefreshXf(true);
                                messageEvent.setRefreshXfList(true);
                                EventBus.getDefault().post(messageEvent);
                                AppManager.getAppManager().finishActivity();
                            }
                        },1500);

                    }
                }else {
                    ToastUtil.showToast(XfActivity.this,result.getInfo());
                    // Dismisses the progress popup if it is up so that showFailPay's isShowing
                    // check lets it build the fail popup.
                    popupWindow.dismiss();
                    showFailPay(llBack);
                }
            }

            @Override
            public void onError(Request request, Exception error) {
                DialogUtil.closeRoundProcessDialog();
                popupWindow.dismiss();
                showFailPay(llBack);
            }
        }, new OkHttpClientManager.Param("type","3"),
                new OkHttpClientManager.Param("rel_id",rel_id),
                new OkHttpClientManager.Param("money",payMoney),
                new OkHttpClientManager.Param("payment",defalutePay));
    }

    private void wxPay(PayBean.PayData payData){
        //调起sdk
        Wxpay wxpay = new Wxpay(this);
        // The five server fields from PayData go straight to the Wxpay request.
        wxpay.genPayReq(payData.getPrepayid(),payData.getPartnerid(),payData.getNoncestr(),payData.getTimestamp(),payData.getSign());
        //返回微信支付信息监听事件
        WXPayEntryActivity.setListener(new WXPayEntryActivity.OnWxpayListener(){
            @Override
            public void onSuccess() {
                payCheck();
            }
            @Override
            public void onCancel() {
                // Cancel and error share the fail popup, from which the user can retry or give up.
                popupWindow.dismiss();
                showFailPay(llBack);
            }

            @Override
            public void onError() {
                popupWindow.dismiss();
                showFailPay(llBack);
            }
        });

    }
    private void aliPay(PayBean.PayData payData){
        Alipay alipay = new Alipay(this);
        // getParms carries the whole order string that the Alipay SDK receives.
        alipay.pay(payData.getParms());
        alipay.setListener(new Alipay.OnAlipayListener() {
            @Override
            public void onSuccess(String resultInfo) {
                payCheck();
            }

            @Override
            public void onCancel(String resultInfo) {
                popupWindow.dismiss();
                showFailPay(llBack);
            }

            @Override
            public void onWait(String resultInfo) {
                popupWindow.dismiss();
                showFailPay(llBack);
            }
        });
    }
    /**
     * 支付结果查询
     */
    public void payCheck(){
        // Status "200" means paid, "2" means not settled yet, and anything else is a failure.
        String url = BaseAPI.payResult();
        new OkHttpClientManager(this).postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {
            @Override
            public void onResponse(CommonBean result) {
                DialogUtil.closeRoundProcessDialog();
                if (result.getStatus().equals("200")){
                    popupWindow.dismiss();
                    ToastUtil.showToast(XfActivity.this,result.getInfo());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setRefreshXf(true);
                            messageEvent.setRefreshXfList(true);
                            EventBus.getDefault().post(messageEvent);
                            AppManager.getAppManager().finishActivity();
                        }
                    },1500);

                }else if (result.getStatus().equals("2")){
                    // Status "2" retries every 1000 ms with the same out_trade_no for as long as
                    // the server keeps answering "2".
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            payCheck();
                        }
                    },1000);
                }
                else {
                    // The null check lets this branch run even when no popup was ever built.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    showFailPay(llBack);
                    ToastUtil.showToast(XfActivity.this,result.getInfo());
                }
            }

            @Override
            public void onError(Request request, Exception error) {
                // A network error ends the polling. The dialog is closed and the failure popup
                // replaces the progress popup.
                DialogUtil.closeRoundProcessDialog();
                popupWindow.dismiss();
                showFailPay(llBack);
            }

        }, new OkHttpClientManager.Param("out_trade_no",out_trade_no));
    }
    protected  void hideSoftKeyboard() {
        // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly. The focus check
        // is needed because hideSoftInputFromWindow needs a window token.
        if (XfActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (XfActivity.this.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(XfActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
