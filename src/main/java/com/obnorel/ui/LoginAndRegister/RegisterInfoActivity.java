/*
 * Lets a newly registered user set an avatar, nickname and sex, posts them to the server, then
 * logs into the Hyphenate chat client and opens MainActivity. initView prefills the screen from
 * the stored login data. Picking an image converts it to Base64 in urlBase64, and sex is chosen in
 * a PopWindow whose views getChildView wires. postInfo sends the three fields; on success it
 * re-saves the stored login data and, if an earlier chat session exists, logs out before calling
 * loginHx. The back button, the tvTg text and the hardware back key go straight to loginHx, so
 * submitting is optional, and loginHx opens MainActivity whether the chat login succeeds or fails.
 */
package com.obnorel.ui.LoginAndRegister;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.UserBean;
import com.obnorel.db.DataStorage;
import com.obnorel.im.util.HxUserInfoUtil;
import com.obnorel.manager.AppManager;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.pickImage.ImageModule;
import com.obnorel.ui.MainActivity;
import com.obnorel.util.DialogUtil;
import com.obnorel.util.ImageUtil;
import com.obnorel.view.GlideCircleTransform;
import com.obnorel.view.PopWindow;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.permission.ModuleResultListener;
import com.hyphenate.easeui.permission.PermissionChecker;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class RegisterInfoActivity extends BaseActivity implements View.OnClickListener,PopWindow.ViewInterface
{
    private LinearLayout llBack;
    private RelativeLayout rlSex,rlMan,rlWoman;
    private ImageView ivIcon,ivMan,ivWoman;
    private EditText editName;
    private TextView tvRegister,tvTg,tvSex;
    /**
     * Options for ImageModule.pick: the camera is offered and at most one image may be chosen
     * (filled in initView).
     */
    private HashMap<String, Object> mPickParam = new HashMap<>();
    private  String  phone;
    /**
     * Replaced in initView by the record from DataStorage.getLoginData; the default instance is
     * only used before that.
     */
    private UserBean.LoginData userBean = new UserBean.LoginData();

    /**
     * Base64 of the picked avatar; it stays empty when no image was picked, and that value is
     * still sent as head_img.
     */
    private String urlBase64="";
    /**
     * img starts as the stored avatar URL, becomes a local path after picking and the server URL
     * after a successful submit; loginHx hands it to HxUserInfoUtil.setHxIcon. sex is "1" for man
     * and "2" for woman, derived in postInfo.
     */
    private String img,sex="1";

    /**
     * Built in showDownPop, so the ll_pop_sex and rl_select_* cases in onClick can only arrive
     * after it has been created.
     */
    private PopWindow popupWindow;

    /**
     * Passed to the picker and replaced by the result list in onActivityResult.
     */
    private ArrayList<String> imageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_register_info);
        initView();
    }

    public static void goActivity(Context mContext,String phone)
    {
        Bundle mBundle = new Bundle();
        mBundle.putString("phone",phone);
        IntentUtil.mStartActivityWithBundle(mContext, RegisterInfoActivity.class,mBundle);
    }

    private void initView()
    {


        // Like the other screens, this depends on goActivity having attached a Bundle.
        phone = getIntent().getExtras().getString("phone");

        mPickParam.put("showCamera", true);
        mPickParam.put("limit", 1);

        userBean = DataStorage.getLoginData(RegisterInfoActivity.this);

        llBack = (LinearLayout) findViewById(R.id.ll_register_info_back);
        ivIcon = (ImageView) findViewById(R.id.iv_register_info_img);
        editName = (EditText) findViewById(R.id.edit_register_info_name);
        tvRegister = (TextView) findViewById(R.id.tv_register_info_submit);
        tvTg = (TextView) findViewById(R.id.tv_register_info_tg);
        tvSex = (TextView) findViewById(R.id.tv_register_info_sex);
        rlSex = (RelativeLayout) findViewById(R.id.rl_register_info_sex);

        // A stored sex of "2" shows woman, and any other value, including "1", shows man; getSex()
        // must not return null here.
        if (userBean.getSex().equals("2"))
            tvSex.setText(getResources().getString(R.string.woman));
        else
            tvSex.setText(getResources().getString(R.string.man));

        editName.setText(userBean.getNickname());

        img = userBean.getHead_img_url();
        // Shows the stored avatar cropped to a circle, with the default user icon while loading or
        // when the URL fails.
        Glide.with(this).load(img)
                .transform(new GlideCircleTransform(this))
                .error(R.drawable.iv_user_icon)
                .placeholder(R.drawable.iv_user_icon)
                .diskCacheStrategy( DiskCacheStrategy.ALL )
                .into(ivIcon);


        llBack.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        tvTg.setOnClickListener(this);
        rlSex.setOnClickListener(this);




        editListener();
    }

    private void editListener()
    {
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Only the button's look changes here; the length rules are enforced when the
                // button is clicked.
                if (!s.toString().equals(""))
                {
                    tvRegister.setBackgroundResource(R.drawable.shape_line_black_bg);
                }else
                {
                    tvRegister.setBackgroundResource(R.drawable.shape_line_grey_bg);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ll_register_info_back:
                // Back does not return to the phone step; it goes through loginHx into
                // MainActivity without submitting the profile.
                loginHx();
                break;

            case R.id.iv_register_info_img:

                // lacksPermissions is true if either camera or storage permission is missing.
                // Request code 10000 must match onRequestPermissionsResult, which opens the picker
                // once both permissions are granted; the listener passed here does nothing.
                boolean permission = PermissionChecker.lacksPermissions(this,  Manifest.permission.CAMERA,  Manifest.permission.WRITE_EXTERNAL_STORAGE); //没有权限
                if (permission) {



                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("title", "权限申请");
                    map.put("message", "请允许打开相机，相册");

                    PermissionChecker.requestPermissions(this, map, new ModuleResultListener() {
                        @Override
                        public void onResult(Object o) {



                        }
                    }, 10000 , Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {


                    // The picked image comes back through onActivityResult.
                    ImageModule.getInstance(this).pick(this, mPickParam, imageList);
                }

                break;

            case R.id.rl_register_info_sex:
                // The back layout serves only as the anchor the drop-down is shown under.
                showDownPop(llBack);
                break;

            case R.id.tv_register_info_submit:
                // Validation order is: empty name gives the fill-all toast, then a length outside
                // 2..16 gives the length toast, otherwise submit. For example, "A" (length 1) and
                // a 17-character name are rejected, while "Al" (length 2) is accepted; length
                // counts UTF-16 chars.
                if (editName.getText().toString().equals(""))
                    ToastUtil.showToast(RegisterInfoActivity.this,getString(R.string.toast_input_all));
                else if (editName.getText().toString().length()<2||editName.getText().toString().length()>16)
                    ToastUtil.showToast(RegisterInfoActivity.this,getString(R.string.toast_name_length));
                else
                    postInfo();
                break;

            case R.id.tv_register_info_tg:
                loginHx();
                break;

            // Tapping the dimmed root of the pop closes it without changing the selection.
            case R.id.ll_pop_sex:
                popupWindow.dismiss();
                break;
            case R.id.rl_select_man:

                // Only the tvSex label records the choice; postInfo turns the label text back into
                // "1" or "2", so the label is the single source of the sex value. ivMan and
                // ivWoman were bound in getChildView.
                tvSex.setText(getResources().getString(R.string.man));
                ivMan.setBackgroundResource(R.drawable.iv_select_sex);
                ivWoman.setBackgroundResource(R.drawable.iv_unselect_sex);
                popupWindow.dismiss();
                break;

            case R.id.rl_select_woman:
                ivMan.setBackgroundResource(R.drawable.iv_unselect_sex);
                ivWoman.setBackgroundResource(R.drawable.iv_select_sex);
                tvSex.setText(getResources().getString(R.string.woman));
                popupWindow.dismiss();

        }
    }


    /**
     * A new PopWindow is built whenever none is showing, and this activity is registered as its
     * ViewInterface, so getChildView re-syncs the check icons with tvSex each time.
     */
    public void showDownPop(View view) {

        if (popupWindow == null || !popupWindow.isShowing()) {

            popupWindow = new PopWindow.Builder(RegisterInfoActivity.this)
                    .setView(R.layout.item_sex_pop)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.RightInRightOutAnim)
                    .setViewOnclickListener(RegisterInfoActivity.this)
                    .setBackGroundLevel(0.7f)
                    .setOutsideTouchable(true)
                    .create();


            popupWindow.showAsDropDown(view);


        }
    }



    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId){
            case R.layout.item_sex_pop:
                LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_pop_sex);
                rlMan = (RelativeLayout) view.findViewById(R.id.rl_select_man);
                rlWoman = (RelativeLayout) view.findViewById(R.id.rl_select_woman);
                ivMan = (ImageView) view.findViewById(R.id.iv_select_man);
                ivWoman = (ImageView) view.findViewById(R.id.iv_select_woman);


                if (tvSex.getText().toString().equals(getResources().getString(R.string.man)))
                {
                    ivMan.setBackgroundResource(R.drawable.iv_select_sex);
                    ivWoman.setBackgroundResource(R.drawable.iv_unselect_sex);
                }else
                {
                    ivMan.setBackgroundResource(R.drawable.iv_unselect_sex);
                    ivWoman.setBackgroundResource(R.drawable.iv_select_sex);
                }

                ll_bg.setOnClickListener(this);
                rlMan.setOnClickListener(this);
                rlWoman.setOnClickListener(this);


                break;

        }
    }


    /**
     * Shows the progress dialog, derives sex from the label, then posts asynchronously. The dialog
     * is closed on a non-200 status, on a network error, or inside loginHx's callbacks.
     */
    public void postInfo()
    {

        DialogUtil.showRoundProcessDialog(RegisterInfoActivity.this,"正在提交");

        // For example, a label equal to the man string gives "1", and any other label gives "2".
        if (tvSex.getText().toString().equals(getResources().getString(R.string.man)))
        {
            sex = "1";
        }else
        {
            sex="2";
        }

        String  url = BaseAPI.postRegInfo();

        Log.e("注册资料提交",url);

        OkHttpClientManager postOkHttpRequest = new OkHttpClientManager(RegisterInfoActivity.this);
        postOkHttpRequest.postAsyn(url, new OkHttpClientManager.ResultCallback<UserBean>() {
            @Override
            public void onResponse(UserBean response) {
                // The status is compared as the string "200"; any other value is treated as a
                // failure.
                if (response.getStatus().equals("200"))
                {

                    // The server's avatar URL replaces the local path, so the chat icon set in
                    // loginHx points to the uploaded image.
                    img = response.getData().getHead_img_url();

                    userBean.setHead_img_url(img);
                    userBean.setNickname(response.getData().getNickname());

                    // Only the avatar URL and nickname are copied into the stored record before it
                    // is saved as JSON under "loginData".
                    DataStorage.setData(RegisterInfoActivity.this,"loginData",new Gson().toJson(userBean));

                    ToastUtil.showToast(RegisterInfoActivity.this,response.getInfo());

                    // With no earlier chat session it logs in directly; otherwise it logs out
                    // first and logs in on success. If logout fails, the message is toasted and
                    // loginHx is not called.
                    if(!EMClient.getInstance().isLoggedInBefore())
                    {
                        loginHx();
                    }else
                    {
                        EMClient.getInstance().logout(true, new EMCallBack() {

                            @Override
                            public void onSuccess() {
                                // The chat SDK's callbacks are moved onto the UI thread before
                                // continuing.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loginHx();

                                    }
                                });

                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            @Override
                            public void onError(int code, final String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(RegisterInfoActivity.this,message);

                                    }
                                });

                            }
                        });
                    }


                }else
                {
                    // On a non-200 status the user stays on this screen with the server's message.
                    DialogUtil.closeRoundProcessDialog();

                    ToastUtil.showToast(RegisterInfoActivity.this,response.getInfo());
                }


            }

            @Override
            public void onError(Request request, Exception e) {
                // A network failure only closes the dialog and shows no message.
                DialogUtil.closeRoundProcessDialog();

            }

        }, new OkHttpClientManager.Param("head_img", urlBase64), new OkHttpClientManager.Param("sex",sex), new OkHttpClientManager.Param("nickname",editName.getText().toString()));





    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 10000 is the one sent from onClick; if both permissions are granted the
        // picker opens, otherwise a refusal toast is shown.
        if (requestCode == 10000) {
            if (PermissionChecker.hasAllPermissionsGranted(grantResults))
            {

                ImageModule.getInstance(this).pick(this, mPickParam, imageList);

            } else
                {

                ToastUtil.showToast(RegisterInfoActivity.this, getString(R.string.toast_refuse_qx));

            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result with non-null data is treated as the picker's, whatever its request or result
        // code, and must carry an ArrayList under "select_result". An empty list leaves the avatar
        // unchanged.
        if (data != null)
        {
            imageList = (ArrayList<String>) data.getExtras().getSerializable("select_result");
            if (imageList.size() > 0)
            {
                img = imageList.get(0);

                // The image is encoded now so postInfo can send it without reading the file again.
                urlBase64 = ImageUtil.imgToBase64(img);

                Glide.with(this).load(img)
                        .transform(new GlideCircleTransform(this))
                        .error(R.drawable.iv_user_icon)
                        .placeholder(R.drawable.iv_user_icon)
                        .diskCacheStrategy( DiskCacheStrategy.ALL )
                        .into(ivIcon);

            }

        }
    }

    long downTime;

    boolean isBack = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // loginHx only starts the asynchronous login here; the key event still goes on to super,
        // and navigation happens later in the callback.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            loginHx();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void loginHx()
    {
        // The chat account id is the user's uid, and the password is built from that same uid.
        EMClient.getInstance().login(userBean.getUid(), "Pwd"+userBean.getUid(), new EMCallBack() {
            @Override
            public void onSuccess() {
                // Success and error run the same steps: close the dialog, save the current
                // edit-text name and img for the chat profile, close this screen and open
                // MainActivity. The saved name is whatever is typed, even if it was never
                // submitted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DialogUtil.closeRoundProcessDialog();

                        HxUserInfoUtil.setHxName(RegisterInfoActivity.this,editName.getText().toString());
                        HxUserInfoUtil.setHxIcon(RegisterInfoActivity.this,img);

                        AppManager.getAppManager().finishActivity();
                        MainActivity.goActivity(RegisterInfoActivity.this);
                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

                Log.e("", "正在登录聊天");
            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DialogUtil.closeRoundProcessDialog();

                        HxUserInfoUtil.setHxName(RegisterInfoActivity.this,editName.getText().toString());
                        HxUserInfoUtil.setHxIcon(RegisterInfoActivity.this,img);

                        AppManager.getAppManager().finishActivity();
                        MainActivity.goActivity(RegisterInfoActivity.this);
                    }
                });


            }
        });
    }


}
