/*
 * Lets the user compose a post of text, up to nine images, a count and an amount, then takes it
 * through image upload, creation on the server and payment. Chosen images live in the static pair
 * imageList and selectImageList, which a three-column grid shows. Pressing pay checks the form and
 * uploads only the paths that are not yet in hasUpload, using BatchUploadSamples. The handler
 * calls sendHb once a round has no failures. sendHb's reply supplies rel_id, payMoney and the
 * payment options for the pay popup, whose submit runs getPay; wallet payments close the screen
 * after a short delay, while the Wxpay and Alipay paths poll payCheck. Every popup shares the one
 * popupWindow field, and address choices arrive through EventBus.
 */
package com.obnorel.ui.RedPacketFragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.obnorel.R;
import com.obnorel.adapter.UpLoadGridAdapter;
import com.obnorel.api.BaseAPI;
import com.obnorel.constant.Constant;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.CommonBean;
import com.obnorel.bean.PayBean;
import com.obnorel.bean.SearchAddressBean;
import com.obnorel.bean.SendHbBean;
import com.obnorel.bean.UploadImgBean;
import com.obnorel.manager.AppManager;
import com.obnorel.manager.MessageEvent;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.pay.alipay.Alipay;
import com.obnorel.pay.wxpay.Wxpay;
import com.obnorel.pickImage.ImageModule;
import com.obnorel.ui.MainActivity;
import com.obnorel.ui.MeFragment.WebActivity;
import com.obnorel.util.DialogUtil;
import com.obnorel.util.LocationManager;
import com.obnorel.util.oss.BatchUploadSamples;
import com.obnorel.view.PopWindow;
import com.obnorel.view.helper.ItemDragHelperCallback;
import com.obnorel.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.hyphenate.easeui.permission.ModuleResultListener;
import com.hyphenate.easeui.permission.PermissionChecker;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.ToastUtil;
import com.smart.library.view.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the main layout and for every popup layout, so the single switch
 * in onClick covers ids from all of them; as PopWindow.ViewInterface it binds whichever popup
 * layout getChildView receives.
 */
public class SendRedPacketActivity extends BaseActivity implements View.OnClickListener, PopWindow.ViewInterface {
    /**
     * Grid model shared with the static remove() and the adapter: the chosen images in order, then
     * one add placeholder with an empty imageUrl unless nine are chosen. Being static, it is
     * replaced with a fresh list in initView.
     */
    private static ArrayList<UploadImgBean.showImage> imageList = new ArrayList<>();
    /**
     * Local paths of the chosen images, without the placeholder, so index i here matches index i
     * in imageList; remove() depends on that. This order is also the order of the imgs parameter
     * built in sendHb.
     */
    public static ArrayList<String> selectImageList = new ArrayList<>();
    private LinearLayout llBack;
    /**
     * Static so the static remove() can refresh the grid; initView assigns a new adapter for each
     * screen.
     */
    private static UpLoadGridAdapter adapter;
    private RecyclerView flImage;
    private TextView tvTitle;
    private RelativeLayout rlFw;
    private RelativeLayout rlWhoGet;
    private TextView tvFw;
    private TextView tvAddress;
    private TextView tvWhoGet;
    private TextView tvMore;
    private TextView tvPay;
    private LinearLayout llJz;
    private EditText editContent;
    private EditText editNum;
    private EditText editMoney;
    private LinearLayout llWeb;
    private EditText editWebTitle;
    private EditText editWebUrl;
    private RelativeLayout rlTj;
    private TextView tvTj;
    private LinearLayout llMore;
    private TextView tvYesy;
    private TextView tvMoney;
    private TextView tvYe;
    private TextView tvYeMoney;
    private TextView tvWx;
    private TextView tvWxDy;
    private TextView tvAli;
    private TextView tvAliDy;
    private TextView tvYeUnit;
    private ImageView ivYeSelect;
    private ImageView ivWxSelect;
    private ImageView ivAliSelect;
    private ImageView ivJz;
    /**
     * Paths the latest upload round reported as failed; refilled on every UPLOAD_SUC, and while
     * non-empty it makes pay() first clear the fail flag on every grid entry.
     */
    private static ArrayList<String> failList = new ArrayList<>();

    /**
     * Holds whichever popup was built last; each show method builds a new one only when this is
     * null or not showing, so only one popup is open at a time.
     */
    private PopWindow popupWindow;
    OSS oss;
    /**
     * Paths sent to the uploader for the current attempt; this same list object goes out as
     * msg.obj, and pay() clears it at the start of the next attempt.
     */
    private List<String> shouldUpload = new ArrayList<>();
    /**
     * Null until the first upload round; pay() treats null as nothing uploaded yet, and the
     * handler reads the round's results back from this instance.
     */
    private BatchUploadSamples batchUploadSamples;
    /**
     * Collects local-to-remote mappings across attempts on this screen, so a retry uploads only
     * images that have no mapping, and sendHb can find the remote URL of each chosen path.
     */
    private List<UploadImgBean> hasUpload = new ArrayList<>();
    private StringBuilder uploadImag = new StringBuilder();
    /**
     * Picker options: camera allowed and at most 9 images, matching the nine-slot rule in
     * onActivityResult and remove().
     */
    private HashMap<String, Object> mPickParam = new HashMap<>();
    /**
     * Starts as an empty bean; the pay button treats a latitude of 0 as no location until the
     * location callback or an address event replaces it.
     */
    private SearchAddressBean searchAddressBean = new SearchAddressBean();
    /**
     * Sent as type by sendHb; onMessageEvent sets it from the address event's getFw value of 1, 2
     * or 3.
     */
    private String fw = "3";
    /**
     * Sent as need by sendHb; the tj popup choices set it to 1, 2 or 3.
     */
    private String need = "1";
    /**
     * Sent as who_can by sendHb; the jz popup choices set it to 1, 2 or 3.
     */
    private String who_can = "3";
    private TextView tvVipTip;
    private String defalutePay = "1";//3支付宝，2微信，1钱包支付
    /**
     * Empty for the first sendHb; after a successful reply it holds the server's rel_id, which
     * later sendHb and getPay calls send back.
     */
    private String rel_id = "";
    /**
     * Amount from the sendHb reply; the pay popups show it and getPay sends it, rather than the
     * text in editMoney.
     */
    private String payMoney = "";
    /**
     * Set from the goActivity extras. id is sent as acode_id, and when it is non-empty a
     * successful payment also opens MainActivity and finishes WebActivity.
     */
    private String id = "";
    private String money = "";
    private String type = "";
    /**
     * Payment options from the last sendHb reply; getChildView copies its item into paymentItem
     * when building the pay popup, and the option clicks read can_sel from that copy.
     */
    private SendHbBean.payment payment = new SendHbBean.payment();
    private SendHbBean.paymentBean paymentItem = new SendHbBean.paymentBean();
    /**
     * Created on the thread that builds the activity, so both cases run there. It is handed to
     * BatchUploadSamples, and UPLOAD_SUC is where that round's results are read.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Each round gets a new BatchUploadSamples over just the paths in msg.obj, so
                // getUploadData and getFail at UPLOAD_SUC describe only this round.
                case Constant.MESSAGE_UPLOAD_2_OSS:
                    List<String> localPhotos = (List<String>) msg.obj;
                    batchUploadSamples = new BatchUploadSamples(oss, Constant.bucket, localPhotos, handler);
                    batchUploadSamples.upload();
                    return true;
                case Constant.UPLOAD_SUC:
                    // Successes are recorded before the failure check, so images that did upload
                    // in a partly failed round are not uploaded again on retry.
                    hasUpload.addAll(batchUploadSamples.getUploadData());
                    failList.clear();
                    failList.addAll(batchUploadSamples.getFail());
                    Log.e("sss", new Gson().toJson(failList));
                    Log.e("imageList", new Gson().toJson(imageList));
                    // Any failure stops the flow here: the wait dialog closes and the failed cells
                    // are marked. With no failures the flow goes on to sendHb, which keeps the
                    // dialog open until its reply.
                    if (failList.size() != 0) {
                        DialogUtil.closeRoundProcessDialog();   //关闭等待框
                        // Matches by full path, flagging every grid entry whose imageUrl equals a
                        // failed path; e.g. failList [b] over imageList [a, b, placeholder] flags
                        // only index 1.
                        for (int i = 0; i < failList.size(); i++) {
                            for (int j = 0; j < imageList.size(); j++) {
                                if (failList.get(i).equals(imageList.get(j).getImageUrl())) {
                                    imageList.get(j).setFail(true);
                                }
                            }
                        }
                        Log.e("imageList修改后", new Gson().toJson(imageList));
                        adapter.notifyDataSetChanged();
                    } else {
                        sendHb();
                    }
                    return true;
            }
            // Any other message code is left for default handling.
            return false;
        }
    });
    /**
     * Order number from getPay's reply; it is the only parameter payCheck sends.
     */
    private String out_trade_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_send_redpacket);
        initView();
    }

    /**
     * Starts this screen with the three values initView reads. Pass empty strings rather than null
     * for absent values, because initView calls equals on each one.
     */
    public static void goActivity(Context mContext, String id, String money, String type) {
        Bundle mBundle = new Bundle();
        mBundle.putString("id", id);
        mBundle.putString("money", money);
        mBundle.putString("type", type);
        IntentUtil.mStartActivityWithBundle(mContext, SendRedPacketActivity.class, mBundle);
    }

    /**
     * init() runs first so the OSS client exists before any upload can start; registering with
     * EventBus here pairs with the unregister in onDestroy.
     */
    private void initView() {
        init();
        EventBus.getDefault().register(this);
        // getExtras() must return the bundle that goActivity builds; the three strings come from
        // it.
        id = getIntent().getExtras().getString("id");
        money = getIntent().getExtras().getString("money");
        type = getIntent().getExtras().getString("type");
        // Without fresh lists, the static fields would still hold entries from an earlier instance
        // of this screen.
        imageList = new ArrayList<>();
        selectImageList = new ArrayList<>();
        mPickParam.put("showCamera", true);
        mPickParam.put("limit", 9);
        llMore = (LinearLayout) findViewById(R.id.ll_titlev_more);
        llMore.setVisibility(View.INVISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_top_center);
        tvTitle.setText(getString(R.string.send_hb));
        tvVipTip = (TextView) findViewById(R.id.tv_send_redpacket_vip_tip);
        // An empty type hides the tip. Types 1 and 2 show a message that includes money. Any other
        // value shows the tip view with the text it already has.
        if (type.equals("")) {
            tvVipTip.setVisibility(View.GONE);
        } else {
            tvVipTip.setVisibility(View.VISIBLE);
            if (type.equals("1")) {
                tvVipTip.setText("温馨提示：此红包将唤起激活码的交易功能，最小金额：" + money);
            } else if (type.equals("2")) {
                tvVipTip.setText("温馨提示：您需发" + money + "金额的红包，否则无法继续获得");
            }
        }
        llBack = (LinearLayout) findViewById(R.id.ll_title_back);
        flImage = (RecyclerView) findViewById(R.id.grid_send_redpacket_img);
        tvFw = (TextView) findViewById(R.id.tv_send_redpacket_address);
        tvAddress = (TextView) findViewById(R.id.tv_send_redpacket_address_detail);
        tvWhoGet = (TextView) findViewById(R.id.tv_send_redpacket_who_get);
        tvPay = (TextView) findViewById(R.id.tv_send_redpacket_web_pay);
        llJz = (LinearLayout) findViewById(R.id.ll_send_redpacket_jz);
        editContent = (EditText) findViewById(R.id.edit_send_redpacket_content);
        editNum = (EditText) findViewById(R.id.edit_send_redpacket_num);
        editMoney = (EditText) findViewById(R.id.edit_send_redpacket_money);
        editWebTitle = (EditText) findViewById(R.id.edit_send_redpacket_web_title);
        editWebUrl = (EditText) findViewById(R.id.edit_send_redpacket_web_url);
        rlFw = (RelativeLayout) findViewById(R.id.rl_send_redpacket_address);
        rlWhoGet = (RelativeLayout) findViewById(R.id.rl_send_redpacket_who_get);
        ivJz = (ImageView) findViewById(R.id.iv_send_redpacket_jz);
        rlTj = (RelativeLayout) findViewById(R.id.rl_send_redpacket_tj);
        tvTj = (TextView) findViewById(R.id.tv_send_redpacket_tj);
        llWeb = (LinearLayout) findViewById(R.id.ll_send_packet_web);
        // Prefills the amount only when one was passed; the user can still edit it, and the
        // field's text is what sendHb sends.
        if (!money.equals("")) {
            editMoney.setText(money);
        }
        // The grid starts with only the add placeholder.
        imageList.add(new UploadImgBean.showImage());
        // Dragging comes from ItemTouchHelper, which the adapter also receives; moveItem is the
        // static hook that reorders selectImageList.
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(flImage);
        adapter = new UpLoadGridAdapter(this, helper, imageList);
        flImage.setAdapter(adapter);
        // Three columns, so nine images fill three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        flImage.setLayoutManager(gridLayoutManager);
        llBack.setOnClickListener(this);
        rlFw.setOnClickListener(this);
        llJz.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        rlWhoGet.setOnClickListener(this);
        rlTj.setOnClickListener(this);
        adapter.setOnMyChannelItemClickListener(new UpLoadGridAdapter.OnMyChannelItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The "add" placeholder, which has no image, opens the picker; other cells
                // preview the selection starting at that index.
                if (imageList.get(position).getImageUrl().equals("")) {
                    selectImg();
                } else {
                    OnlyPreViewActivity.goActivity(SendRedPacketActivity.this, selectImageList, position);
                }
            }
        });
        // Fills searchAddressBean from the current location. On failure it keeps latitude 0, so
        // the pay button refuses to continue until an address event supplies coordinates.
        new LocationManager(this).location(new LocationManager.MyLocationListener() {
            @Override
            public void onLocationFailure() {

            }

            @Override
            public void onLocation(SearchAddressBean zone) {
                searchAddressBean = zone;
                tvAddress.setText(zone.getAddressDetail());
            }
        });
    }

    /**
     * Camera and storage must both be granted before the picker opens. Otherwise they are
     * requested under code 10000, and onRequestPermissionsResult opens the picker once every one
     * is granted.
     */
    private void selectImg() {
        boolean lacksPermissions = PermissionChecker.lacksPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (lacksPermissions) {//缺少权限
            HashMap<String, String> dialog = new HashMap<>();
            dialog.put("title", "权限申请");
            dialog.put("message", "请允许打开相机，相册");
            PermissionChecker.requestPermissions(this, dialog, new ModuleResultListener() {
                @Override
                public void onResult(Object result) {

                }
            }, 10000, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {//权限已开启
            // selectImageList is passed along with the options, so the picker receives the current
            // selection.
            ImageModule.getInstance(this).pick(this, mPickParam, selectImageList);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code used by selectImg is handled; any other code gets nothing beyond the super
        // call.
        if (requestCode == 10000) {
            boolean allPermissionsGranted = PermissionChecker.hasAllPermissionsGranted(grantResults);
            if (allPermissionsGranted) {
                ImageModule.getInstance(this).pick(this, mPickParam, selectImageList);
            } else {//授权失败
                ToastUtil.showToast(this, getString(R.string.toast_refuse_qx));
            }
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data is taken as the picker's answer, whatever the requestCode,
        // and the list under select_result replaces the whole selection.
        if (data != null) {
            List<String> image = (List<String>) data.getExtras().getSerializable("select_result");
            // The grid is rebuilt from scratch, so fail flags and earlier order are dropped.
            imageList.clear();
            for (int i = 0; i < image.size(); i++) {
                UploadImgBean.showImage showImage = new UploadImgBean.showImage();
                showImage.setImageUrl(image.get(i));
                imageList.add(showImage);
            }
            // Nine images reach the limit, so no placeholder is added; e.g. 4 chosen give 5 cells
            // and 9 chosen give 9.
            if (image.size() != 9) {
                UploadImgBean.showImage showImage = new UploadImgBean.showImage();
                showImage.setImageUrl("");
                imageList.add(showImage);
            }
            adapter.notifyDataSetChanged();
            // Refilled after the grid so both lists hold the same paths in the same order.
            selectImageList.clear();
            selectImageList.addAll(image);
        }
    }

    /**
     * Builds the OSS client at Constant.endpoint, which the handler passes to each
     * BatchUploadSamples, and turns on SDK logging.
     */
    private void init() {
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(9); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        oss = new OSSClient(getApplicationContext(), Constant.endpoint, credentialProvider);
        // 开启日志
        OSSLog.enableLog();
    }

    /**
     * Deletes a chosen image at position in both lists. A placeholder is then added only if the
     * list now ends in a real image and has fewer than 9 entries. With 9 images and no
     * placeholder, removing one leaves 8 images and adds the placeholder. If the placeholder is
     * already last, nothing is added.
     */
    public static void remove(int position) {
        imageList.remove(position);
        int length = imageList.size();
        if (!imageList.get(length - 1).getImageUrl().equals("") && length < 9) {
            imageList.add(new UploadImgBean.showImage());
        }
        // Uses the same index in selectImageList, so position must point at a real image and not
        // at the placeholder.
        selectImageList.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reorders only selectImageList by taking the path out at fromPosition and inserting it at
     * toPosition; e.g. [a, b, c] moved from 0 to 2 becomes [b, c, a].
     */
    public static void moveItem(int fromPosition, int toPosition) {
        String url = selectImageList.get(fromPosition);
        selectImageList.remove(fromPosition);
        selectImageList.add(toPosition, url);
    }

    /**
     * Ids from popup layouts reach this method only while that popup is showing, because
     * getChildView attaches this listener to them.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_send_redpacket_tj:
                showTjPop(llMore);
                break;
            case R.id.rl_send_redpacket_address:
                // Opens the map screen with the current fw and coordinates; fw and the coordinates
                // change only when onMessageEvent handles an address event.
                SendRedMapActivity.goActivity(this, fw, searchAddressBean.getLontitude(), searchAddressBean.getLatutide(), searchAddressBean.getCity());
                break;
            case R.id.ll_send_redpacket_jz:
                // The who_can row and the web title and url section show and hide together, and
                // the arrow icon follows their state.
                if (rlWhoGet.getVisibility() == View.VISIBLE) {
                    rlWhoGet.setVisibility(View.GONE);
                    llWeb.setVisibility(View.GONE);
                    ivJz.setBackgroundResource(R.drawable.iv_dowm);
                } else {
                    rlWhoGet.setVisibility(View.VISIBLE);
                    ivJz.setBackgroundResource(R.drawable.iv_up);
                    llWeb.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_send_redpacket_who_get:
                showJzPop(llMore);
                break;
            case R.id.tv_send_redpacket_web_pay:
                // The checks run in this order and only the first failure is toasted; the latitude
                // check rejects a location that was never obtained.
                if (editContent.getText().toString().equals("")) {
                    ToastUtil.showToast(this, "请输入您想说的内容");
                } else if (selectImageList.size() == 0) {
                    ToastUtil.showToast(this, "请至少选择一张图片");
                } else if (editNum.getText().toString().equals("")) {
                    ToastUtil.showToast(this, "请输入红包个数");
                } else if (editMoney.getText().toString().equals("")) {
                    ToastUtil.showToast(this, "请输入红包金额");
                } else if (searchAddressBean.getLatutide() == 0) {
                    ToastUtil.showToast(this, "当前定位出错，请确认定位权限是否已开启");
                } else {
                    pay();
                }
                break;
            // Background taps and the cancel and close buttons in any popup only dismiss it and
            // leave every selection unchanged.
            case R.id.rl_item_pay:
            case R.id.ll_item_pay_close:
            case R.id.rl_select_jz_bg:
            case R.id.tv_jz_cancal:
            case R.id.rl_select_tj_bg:
            case R.id.tv_tj_cancal:
                popupWindow.dismiss();
                break;
            case R.id.rl_item_pay_ye:
                // An option is chosen only when the server marked it can_sel 1; getChildView grays
                // out options marked 2, and taps on those change nothing.
                if (paymentItem.getAccount().getCan_sel().equals("1")) {
                    defalutePay = "1";
                    ivYeSelect.setBackgroundResource(R.drawable.iv_select_pay);
                    ivAliSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivWxSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                }

                break;
            case R.id.rl_item_pay_wx:
                if (paymentItem.getWxpay().getCan_sel().equals("1")) {
                    defalutePay = "2";
                    ivYeSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivAliSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivWxSelect.setBackgroundResource(R.drawable.iv_select_pay);
                }
                break;
            case R.id.rl_item_pay_ali:
                if (paymentItem.getAlipay().getCan_sel().equals("1")) {
                    defalutePay = "3";
                    ivYeSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivAliSelect.setBackgroundResource(R.drawable.iv_select_pay);
                    ivWxSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                }
                break;
            // A non-wallet payment replaces the pay popup with the progress popup, which stays
            // until payCheck or the payment listener ends it; a wallet payment uses the round
            // dialog instead. Either way defalutePay goes to getPay as payment.
            case R.id.ll_item_pay_submit:
                popupWindow.dismiss();
                if (!defalutePay.equals("1")) {
                    showProgressPay(llMore);
                } else {
                    DialogUtil.showRoundProcessDialog(this, "正在支付...");
                }
                getPay();
                break;
            case R.id.item_pay_cancal:
                popupWindow.dismiss();
                break;
            // Retrying from the fail popup runs pay() again, so the missing uploads and sendHb
            // repeat with the stored rel_id.
            case R.id.item_pay_again:
                popupWindow.dismiss();
                pay();
                break;
            // Each who_can choice stores the code that sendHb sends and shows the matching label,
            // which getChildView later compares to highlight the current choice.
            case R.id.tv_jz_man:
                who_can = "1";
                popupWindow.dismiss();
                tvWhoGet.setText(getResources().getString(R.string.send_redpacket_boy));
                break;
            case R.id.tv_jz_girl:
                who_can = "2";
                popupWindow.dismiss();
                tvWhoGet.setText(getResources().getString(R.string.send_redpacket_girl));
                break;
            case R.id.tv_jz_bx:
                who_can = "3";
                popupWindow.dismiss();
                tvWhoGet.setText(getResources().getString(R.string.send_redpacket_bx));
                break;
            // Each need choice stores the code that sendHb sends and shows the label that
            // getChildView compares for highlighting.
            case R.id.tv_tj_ll:
                need = "1";
                popupWindow.dismiss();
                tvTj.setText(getResources().getString(R.string.ll));
                break;
            case R.id.tv_tj_gz:
                need = "2";
                popupWindow.dismiss();
                tvTj.setText(getResources().getString(R.string.me_gz));
                break;
            case R.id.tv_tj_zf:
                need = "3";
                popupWindow.dismiss();
                tvTj.setText(getResources().getString(R.string.zf));
                break;
            // The title arrow and the hardware back key share the confirm dialog in back().
            case R.id.ll_title_back:
                back();
                break;
            default:
                break;
        }
    }

    /**
     * Works out which chosen images still need uploading, then either starts an upload round or
     * goes straight to sendHb. A path is skipped when some hasUpload entry has it as localUrl. For
     * example, with selectImageList [a, b, c] and hasUpload holding a and c, only b is uploaded;
     * with all three uploaded, sendHb runs at once.
     */
    private void pay() {
        shouldUpload.clear();
        // Clears the marks from an earlier failed round so only this round's failures show.
        if (failList.size() != 0) {
            for (int z = 0; z < imageList.size(); z++) {
                imageList.get(z).setFail(false);
            }
            adapter.notifyDataSetChanged();
        }
        if (batchUploadSamples != null) {
            if (hasUpload.size() != 0) {
                for (int j = 0; j < selectImageList.size(); j++) {
                    boolean isShouldAdd = true;
                    for (int i = 0; i < hasUpload.size(); i++) {
                        if (hasUpload.get(i).getLocalUrl().equals(selectImageList.get(j))) {
                            isShouldAdd = false;
                        }
                    }
                    if (isShouldAdd) {
                        shouldUpload.add(selectImageList.get(j));
                    }
                }
            } else {
                shouldUpload.addAll(selectImageList);
            }
        } else {
            shouldUpload.addAll(selectImageList);
        }
        // The wait dialog stays up through upload and sendHb; the handler closes it when a round
        // fails, and sendHb's callbacks close it otherwise.
        DialogUtil.showRoundProcessDialog(this, "请稍等...");
        if (shouldUpload.size() != 0) {
            Message message = handler.obtainMessage();
            message.what = Constant.MESSAGE_UPLOAD_2_OSS;
            message.obj = shouldUpload;
            message.sendToTarget();
        } else {
            sendHb();
        }
    }

    /**
     * Popup for choosing who_can. Like the other show methods, it does nothing while a popup is
     * already showing, and getChildView wires its views.
     */
    public void showJzPop(View view) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopWindow.Builder(SendRedPacketActivity.this)
                    .setView(R.layout.item_select_jz)
                    .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.popwin_anim_style)
                    .setViewOnclickListener(this)//设置监听
                    .setBackGroundLevel(0.7f)//设置背景是否模糊显示
                    .setOutsideTouchable(true)
                    .create();
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Popup for choosing need, built and wired the same way as the who_can popup.
     */
    public void showTjPop(View view) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopWindow.Builder(SendRedPacketActivity.this)
                    .setView(R.layout.item_select_tj)
                    .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.popwin_anim_style)
                    .setViewOnclickListener(this)//设置监听
                    .setBackGroundLevel(0.7f)//设置背景是否模糊显示
                    .setOutsideTouchable(true)
                    .create();
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Payment chooser that a successful sendHb opens; its contents come from payment and payMoney
     * when it is built, so both must be set before this call.
     */
    public void showPay(View view) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopWindow.Builder(SendRedPacketActivity.this)
                    .setView(R.layout.item_pay)
                    .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.popwin_anim_style)
                    .setViewOnclickListener(this)//设置监听
                    .setBackGroundLevel(0.7f)//设置背景是否模糊显示
                    .setOutsideTouchable(true)
                    .create();
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Waiting popup for a non-wallet payment. Touching outside does not close it; payCheck or the
     * Wxpay and Alipay listeners dismiss it.
     */
    public void showProgressPay(View view) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopWindow.Builder(SendRedPacketActivity.this)
                    .setView(R.layout.item_pay_success)
                    .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.RightInRightOutAnim)
                    .setViewOnclickListener(this)//设置监听
                    .setBackGroundLevel(0.7f)//设置背景是否模糊显示
                    .setOutsideTouchable(false)
                    .create();
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Fail popup with cancel and retry. Callers dismiss the current popup first, because a popup
     * that is still showing would stop this one from being built.
     */
    public void showFailPay(View view) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopWindow.Builder(SendRedPacketActivity.this)
                    .setView(R.layout.item_pay_fail)
                    .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.RightInRightOutAnim)
                    .setViewOnclickListener(this)//设置监听
                    .setBackGroundLevel(0.7f)//设置背景是否模糊显示
                    .setOutsideTouchable(true)
                    .create();
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Fills in the popup layout named by layoutResId and points its clickable views at onClick.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.item_select_jz:
                TextView tvJzBoy = (TextView) view.findViewById(R.id.tv_jz_man);
                TextView tvJzGirl = (TextView) view.findViewById(R.id.tv_jz_girl);
                TextView tvBx = (TextView) view.findViewById(R.id.tv_jz_bx);
                TextView tvCanval = (TextView) view.findViewById(R.id.tv_jz_cancal);
                RelativeLayout rlBg = (RelativeLayout) view.findViewById(R.id.rl_select_jz_bg);
                // The current choice is found by comparing tvWhoGet's text with the string
                // resources; it is shown in black and the others in the default gray.
                if (tvWhoGet.getText().toString().equals(getResources().getString(R.string.send_redpacket_bx))) {
                    tvBx.setTextColor(getResources().getColor(R.color.black));
                    tvJzBoy.setTextColor(getResources().getColor(R.color.seven_defalut));
                    tvJzGirl.setTextColor(getResources().getColor(R.color.seven_defalut));
                } else if (tvWhoGet.getText().toString().equals(getResources().getString(R.string.send_redpacket_boy))) {
                    tvJzBoy.setTextColor(getResources().getColor(R.color.black));
                    tvBx.setTextColor(getResources().getColor(R.color.seven_defalut));
                    tvJzGirl.setTextColor(getResources().getColor(R.color.seven_defalut));
                } else {
                    tvJzBoy.setTextColor(getResources().getColor(R.color.seven_defalut));
                    tvJzGirl.setTextColor(getResources().getColor(R.color.black));
                }
                tvJzBoy.setOnClickListener(this);
                tvJzGirl.setOnClickListener(this);
                tvCanval.setOnClickListener(this);
                tvBx.setOnClickListener(this);
                rlBg.setOnClickListener(this);
                break;
            case R.layout.item_select_tj:
                TextView tvLl = (TextView) view.findViewById(R.id.tv_tj_ll);
                TextView tvGz = (TextView) view.findViewById(R.id.tv_tj_gz);
                TextView tvZf = (TextView) view.findViewById(R.id.tv_tj_zf);
                TextView tvCancal = (TextView) view.findViewById(R.id.tv_tj_cancal);
                RelativeLayout rlTjBg = (RelativeLayout) view.findViewById(R.id.rl_select_tj_bg);
                // The same highlighting for need, matched against tvTj's label.
                if (tvTj.getText().toString().equals(getResources().getString(R.string.ll))) {
                    tvLl.setTextColor(getResources().getColor(R.color.black));
                    tvGz.setTextColor(getResources().getColor(R.color.seven_defalut));
                    tvZf.setTextColor(getResources().getColor(R.color.seven_defalut));
                } else if (tvTj.getText().toString().equals(getResources().getString(R.string.me_gz))) {
                    tvLl.setTextColor(getResources().getColor(R.color.seven_defalut));
                    tvGz.setTextColor(getResources().getColor(R.color.black));
                    tvZf.setTextColor(getResources().getColor(R.color.seven_defalut));
                } else if (tvTj.getText().toString().equals(getResources().getString(R.string.zf))) {
                    tvLl.setTextColor(getResources().getColor(R.color.seven_defalut));
                    tvGz.setTextColor(getResources().getColor(R.color.seven_defalut));
                    tvZf.setTextColor(getResources().getColor(R.color.black));
                }
                tvLl.setOnClickListener(this);
                tvGz.setOnClickListener(this);
                tvZf.setOnClickListener(this);
                tvCancal.setOnClickListener(this);
                rlTjBg.setOnClickListener(this);
                break;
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
                ivAliSelect = (ImageView) view.findViewById(R.id.iv_item_pay_ali_pay);
                LinearLayout llSubmit = (LinearLayout) view.findViewById(R.id.ll_item_pay_submit);
                LinearLayout llClose = (LinearLayout) view.findViewById(R.id.ll_item_pay_close);
                RelativeLayout rlPayBg = (RelativeLayout) view.findViewById(R.id.rl_item_pay);
                RelativeLayout rlYe = (RelativeLayout) view.findViewById(R.id.rl_item_pay_ye);
                RelativeLayout rlWx = (RelativeLayout) view.findViewById(R.id.rl_item_pay_wx);
                RelativeLayout rlAli = (RelativeLayout) view.findViewById(R.id.rl_item_pay_ali);
                tvMoney.setText(payMoney);
                // Copies the options from the last sendHb reply so the option clicks in onClick
                // test the same data shown here.
                paymentItem = payment.getItem();
                tvYe.setText(paymentItem.getAccount().getName());
                tvYeMoney.setText(paymentItem.getAccount().getDesc());
                tvWx.setText(paymentItem.getWxpay().getName());
                tvWxDy.setText(paymentItem.getWxpay().getDesc());
                tvAli.setText(paymentItem.getAlipay().getName());
                tvAliDy.setText(paymentItem.getAlipay().getDesc());
                // can_sel 2 marks an option the user cannot pick; it is grayed here and ignored by
                // onClick.
                if (paymentItem.getAccount().getCan_sel().equals("2")) {
                    tvYe.setTextColor(getResources().getColor(R.color.b_color));
                    tvYeMoney.setTextColor(getResources().getColor(R.color.b_color));
                }
                if (paymentItem.getWxpay().getCan_sel().equals("2")) {
                    tvWx.setTextColor(getResources().getColor(R.color.b_color));
                    tvWxDy.setTextColor(getResources().getColor(R.color.b_color));
                }
                if (paymentItem.getAlipay().getCan_sel().equals("2")) {
                    tvAli.setTextColor(getResources().getColor(R.color.b_color));
                    tvAliDy.setTextColor(getResources().getColor(R.color.b_color));
                }
                // Preselects defalutePay, which sendHb set from the reply's curr value.
                if (defalutePay.equals("1")) {
                    ivYeSelect.setBackgroundResource(R.drawable.iv_select_pay);
                    ivAliSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivWxSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                } else if (defalutePay.equals("2")) {
                    ivYeSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivAliSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivWxSelect.setBackgroundResource(R.drawable.iv_select_pay);
                } else if (defalutePay.equals("3")) {
                    ivYeSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                    ivAliSelect.setBackgroundResource(R.drawable.iv_select_pay);
                    ivWxSelect.setBackgroundResource(R.drawable.iv_pay_unselect);
                }
                llClose.setOnClickListener(this);
                llSubmit.setOnClickListener(this);
                rlPayBg.setOnClickListener(this);
                rlYe.setOnClickListener(this);
                rlWx.setOnClickListener(this);
                rlAli.setOnClickListener(this);
                break;
            case R.layout.item_pay_success:
                TextView tvMoney = (TextView) view.findViewById(R.id.tv_item_pay_success_money);
                tvMoney.setText(payMoney);
                break;
            case R.layout.item_pay_fail:
                TextView tvCancalPay = (TextView) view.findViewById(R.id.item_pay_cancal);
                TextView tvAgainPay = (TextView) view.findViewById(R.id.item_pay_again);
                tvCancalPay.setOnClickListener(this);
                tvAgainPay.setOnClickListener(this);
                break;
        }

    }

    /**
     * Creates the post on the server from the form once every chosen image has an uploaded URL,
     * then opens the pay popup if the server accepts it. URLs are collected in selectImageList
     * order, so the grid order is the order sent.
     */
    public void sendHb() {
        uploadImag = new StringBuilder();
        for (int j = 0; j < selectImageList.size(); j++) {
            for (int i = 0; i < hasUpload.size(); i++) {
                if (selectImageList.get(j).equals(hasUpload.get(i).getLocalUrl())) {
                    uploadImag.append(hasUpload.get(i).getUploadUrl()).append(",");
                }
            }
        }
        // Cuts the trailing comma: for paths [a, b] mapped to u1 and u2 the builder holds u1,u2,
        // and upload becomes u1,u2.
        String upload = uploadImag.replace(uploadImag.length() - 1, uploadImag.length(), "").toString();
        String url = BaseAPI.sendHb();
        // Status 200 stores rel_id, payMoney, payment and the preselected method, then opens the
        // pay popup. Any other status only shows info, and a network error only closes the dialog,
        // so pay can be pressed again.
        new OkHttpClientManager(this).postAsyn(url, new OkHttpClientManager.ResultCallback<SendHbBean>() {
            @Override
            public void onResponse(SendHbBean result) {
                DialogUtil.closeRoundProcessDialog();   //关闭等待框
                if (result.getStatus().equals("200")) {
                    rel_id = result.getData().getRel_id();
                    payMoney = result.getData().getMoney();
                    payment = result.getData().getPayment();
                    defalutePay = payment.getCurr();
                    showPay(llMore);
                } else {
                    ToastUtil.showToast(SendRedPacketActivity.this, result.getInfo());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();   //关闭等待框
            }
        }, new OkHttpClientManager.Param("rel_id", rel_id),
                new OkHttpClientManager.Param("content", editContent.getText().toString()),
                new OkHttpClientManager.Param("imgs", upload),
                new OkHttpClientManager.Param("num", editNum.getText().toString()),
                new OkHttpClientManager.Param("money", editMoney.getText().toString()),
                new OkHttpClientManager.Param("need", need),
                new OkHttpClientManager.Param("lat", searchAddressBean.getLatutide() + ""),
                new OkHttpClientManager.Param("lng", searchAddressBean.getLontitude() + ""),
                new OkHttpClientManager.Param("type", fw),
                new OkHttpClientManager.Param("acode_id", id),
                new OkHttpClientManager.Param("who_can", who_can),
                new OkHttpClientManager.Param("title", editWebTitle.getText().toString()),
                new OkHttpClientManager.Param("url", editWebUrl.getText().toString()));
    }

    /**
     * Asks the server to start paying payMoney for rel_id with the method in defalutePay, then
     * branches on that method. A refused status or a network error swaps the current popup for the
     * fail popup.
     */
    public void getPay() {
        String url = BaseAPI.pay();
        new OkHttpClientManager(this).postAsyn(url, new OkHttpClientManager.ResultCallback<PayBean>() {
            @Override
            public void onResponse(PayBean result) {
                DialogUtil.closeRoundProcessDialog();   //关闭等待框
                if (result.getStatus().equals("200")) {
                    PayBean.PayData payData = result.getData();
                    out_trade_no = payData.getOut_trade_no();
                    // Methods 2 and 3 hand the order data to Wxpay or Alipay and wait for
                    // payCheck; method 1 needs no further check here.
                    if (defalutePay.equals("2")) {//微信
                        wxPay(payData);
                    } else if (defalutePay.equals("3")) {//支付宝
                        aliPay(payData);
                    } else if (defalutePay.equals("1")) {//钱包支付
                        ToastUtil.showToast(SendRedPacketActivity.this, result.getInfo());
                        // After 1500 ms the refresh event is posted and the screen closes; when id
                        // is non-empty, MainActivity opens and WebActivity finishes first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent.setRefreshHb(true);
                                EventBus.getDefault().post(messageEvent);
                                if (!id.equals("")) {
                                    MainActivity.goActivity(SendRedPacketActivity.this);
                                    AppManager.getAppManager().finishActivity(WebActivity.class);
                                }
                                AppManager.getAppManager().finishActivity();
                            }
                        }, 1500);
                    }
                } else {//不成功
                    // Shows the server's reason, then replaces whatever popup is open with the
                    // fail popup, whose retry runs pay() again.
                    ToastUtil.showToast(SendRedPacketActivity.this, result.getInfo());
                    popupWindow.dismiss();
                    showFailPay(llMore);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();   //关闭等待框
                popupWindow.dismiss();
                showFailPay(llMore);
            }
        }, new OkHttpClientManager.Param("type", "2"),
                new OkHttpClientManager.Param("rel_id", rel_id),
                new OkHttpClientManager.Param("money", payMoney),
                new OkHttpClientManager.Param("payment", defalutePay));
    }

    /**
     * Starts the payment with the order fields from getPay, then sets a static listener on
     * WXPayEntryActivity. Success goes on to payCheck; cancel or error swaps the progress popup
     * for the fail popup.
     */
    private void wxPay(PayBean.PayData payData) {
        Wxpay wxpay = new Wxpay(this);
        wxpay.genPayReq(payData.getPrepayid(), payData.getPartnerid(), payData.getNoncestr(), payData.getTimestamp(), payData.getSign());//调起微信支付
        WXPayEntryActivity.setListener(new WXPayEntryActivity.OnWxpayListener() {
            @Override
            public void onSuccess() {
                payCheck();//支付结果验证
            }

            @Override
            public void onCancel() {
                popupWindow.dismiss();
                showFailPay(llMore);
            }

            @Override
            public void onError() {
                popupWindow.dismiss();
                showFailPay(llMore);
            }
        });
    }

    /**
     * Starts the payment with the parms string from getPay. Success leads to payCheck, while
     * cancel and a wait result both show the fail popup.
     */
    private void aliPay(PayBean.PayData payData) {
        Alipay alipay = new Alipay(this);
        alipay.pay(payData.getParms());
        alipay.setListener(new Alipay.OnAlipayListener() {
            @Override
            public void onSuccess(String strRet) {
                payCheck();//支付结果验证
            }

            @Override
            public void onCancel(String strRet) {
                popupWindow.dismiss();
                showFailPay(llMore);
            }

            @Override
            public void onWait(String strRet) {
                popupWindow.dismiss();
                showFailPay(llMore);
            }
        });
    }

    /**
     * Confirms a non-wallet payment by out_trade_no. Status 200 ends the same way as a wallet
     * payment. Status 2 asks again after 1000 ms, with no limit on attempts, so the progress popup
     * stays until another status or a network error arrives. Any other status shows the fail
     * popup.
     */
    public void payCheck() {//微信和支付宝验证
        String url = BaseAPI.payResult();
        new OkHttpClientManager(this).postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {
            @Override
            public void onResponse(CommonBean result) {
                DialogUtil.closeRoundProcessDialog();   //关闭等待框
                if (result.getStatus().equals("200")) {
                    popupWindow.dismiss();
                    ToastUtil.showToast(SendRedPacketActivity.this, result.getInfo());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setRefreshHb(true);
                            EventBus.getDefault().post(messageEvent);
                            if (!id.equals("")) {
                                MainActivity.goActivity(SendRedPacketActivity.this);
                                AppManager.getAppManager().finishActivity(WebActivity.class);
                            }
                            AppManager.getAppManager().finishActivity();
                        }
                    }, 1500);
                } else if (result.getStatus().equals("2")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            payCheck();
                        }
                    }, 1000);
                } else {
                    popupWindow.dismiss();
                    showFailPay(llMore);
                    ToastUtil.showToast(SendRedPacketActivity.this, result.getInfo());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();   //关闭等待框
                popupWindow.dismiss();
                showFailPay(llMore);
            }
        }, new OkHttpClientManager.Param("out_trade_no", out_trade_no));
    }

    /**
     * Delivered on the main thread, and only events that carry an address are used. The new bean
     * supplies the lat and lng that sendHb sends, the label joins province, city, area and detail,
     * and getFw 1, 2 or 3 sets fw; any other value leaves fw unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getSearchAddressBean() != null) {
            searchAddressBean = event.getSearchAddressBean();
            tvAddress.setText(searchAddressBean.getProvince() + searchAddressBean.getCity() + searchAddressBean.getArea() + searchAddressBean.getAddressDetail());
            if (searchAddressBean.getFw().equals("1")) {
                fw = "1";
                tvFw.setText(getResources().getString(R.string.one_km));
            } else if (searchAddressBean.getFw().equals("2")) {
                fw = "2";
                tvFw.setText(getResources().getString(R.string.qq));
            } else if (searchAddressBean.getFw().equals("3")) {
                fw = "3";
                tvFw.setText(getResources().getString(R.string.qs));
            }
        }

    }

    /**
     * Unregistering pairs with the register in initView so the bus stops delivering to a finished
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The back key is consumed and sent to the same confirm dialog as the title arrow; other keys
     * get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//处理返回按钮操作
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks before leaving. Only the exit button closes the screen; cancel just dismisses the
     * dialog and keeps the edits.
     */
    private void back() {
        final AlertDialog dialogBack = new AlertDialog(this);
        dialogBack.setTitle("是否退出此次编辑");
        dialogBack.setGrayButtonListener("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBack.setGreenButtonListener("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.getAppManager().finishActivity();
            }
        });
        dialogBack.show();
    }
}
