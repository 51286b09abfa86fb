/*
 * Lets the user edit their profile: avatar, nickname, birthday, region and intro. Creation fetches
 * the current profile and fills the form. Only after that reply does it load the bundled region
 * JSON into parallel nested lists, using the saved province, city and area codes to find where the
 * region picker starts. The avatar, birthday and region pickers write into shared fields
 * (urlBase64, birth, the three codes and indexes), which postInfo sends as form parameters. A
 * successful save pushes the new nickname and avatar to an EventBus event, the stored login data
 * and the chat user info, then closes the screen.
 */
package com.obnorel.ui.MeFragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.AddressBean;
import com.obnorel.bean.UserBean;
import com.obnorel.db.DataStorage;
import com.obnorel.im.util.HxUserInfoUtil;
import com.obnorel.manager.AppManager;
import com.obnorel.manager.MessageEvent;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.pickImage.ImageModule;
import com.obnorel.util.DialogUtil;
import com.obnorel.util.GetJsonDataUtil;
import com.obnorel.util.ImageUtil;
import com.obnorel.view.GlideCircleTransform;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.permission.ModuleResultListener;
import com.hyphenate.easeui.permission.PermissionChecker;
import com.smart.library.util.DeviceUtil;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.JsonUtils;
import com.smart.library.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class ChangeInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llBack, llDelete, llMore;
    private RelativeLayout rlIcon, rlCity, rlBirth;
    private ImageView ivBack, ivIcon;
    private TextView tvTitle, tvSex, tvBirth, tvMore, tvcity;
    private EditText editName, editContent;
    /**
     * img is the URL or local path of the avatar on screen. The three codes are the region ids
     * sent on save; they stay empty until the profile reply or a region pick sets them.
     */
    private String img, provinceCode = "", cityCode = "", areaCode = "";
    /**
     * Base64 of a newly picked avatar; it stays empty when no picture was chosen, and postInfo
     * then sends an empty head_img.
     */
    private String urlBase64 = "";
    /**
     * Birthday as "yyyy-MM-dd"; an empty string or "0000-00-00" means none is set, and both
     * showBirth and the profile reply check for these two values.
     */
    private String birth = "";
    /**
     * Starting selection of the region picker: getAddressData derives them from the saved codes,
     * and each pick overwrites them, so reopening the picker shows the last choice.
     */
    private int provinceIndex = 0, cityIndex = 0, areaIndex = 0;
    /**
     * Mirrors the nickname field's focus so the clear button shows only while the field is being
     * edited.
     */
    private boolean isNameFocus = false;
    /**
     * Options handed to the image picker: camera allowed, at most one image.
     */
    private HashMap<String, Object> mPickParam = new HashMap<>();

    /**
     * Parallel tables built by getAddressData. For province i, cityList.get(i) and
     * cityAddList.get(i) have equal length, and areaList.get(i).get(c) lines up with
     * areaAddList.get(i).get(c). The *Add lists hold display names for the picker; the bean lists
     * turn chosen indexes back into ids.
     */
    private List<AddressBean> provinceList = new ArrayList<>();
    private List<List<String>> cityAddList = new ArrayList<>();
    private List<List<List<String>>> areaAddList = new ArrayList<>();
    private List<List<AddressBean.CityBean>> cityList = new ArrayList<>();
    private List<List<List<AddressBean.AreaBean>>> areaList = new ArrayList<>();

    /**
     * Passed to the picker as its current selection and replaced by the picker's result in
     * onActivityResult.
     */
    private ArrayList<String> imageList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_change_info);

        // initView also starts the profile request, so the form fills in asynchronously after the
        // layout is shown.
        initView();
    }

    /**
     * Entry point for other screens; the activity needs no extras because it loads everything
     * itself.
     */
    public static void goActivity(Context context) {
        IntentUtil.mStartActivity(context, ChangeInfoActivity.class);
    }

    private void initView() {
        // Must be set before any click, because hideSoftKeyboard calls through this field.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mPickParam.put("showCamera", true);
        mPickParam.put("limit", 1);

        tvMore = (TextView) findViewById(R.id.tv_top_more);
        tvMore.setVisibility(View.VISIBLE);
        tvMore.setText(getResources().getString(R.string.save));
        llMore = (LinearLayout) findViewById(R.id.ll_titlev_more);
        tvTitle = (TextView) findViewById(R.id.tv_top_center);
        ivBack = (ImageView) findViewById(R.id.iv_top_back);
        tvTitle.setText(getString(R.string.set_info));
        llBack = (LinearLayout) findViewById(R.id.ll_title_back);
        ivBack.setVisibility(View.VISIBLE);
        tvSex = (TextView) findViewById(R.id.tv_change_info_sex);
        tvBirth = (TextView) findViewById(R.id.tv_change_info_birth);
        tvcity = (TextView) findViewById(R.id.tv_change_info_address);
        ivIcon = (ImageView) findViewById(R.id.iv_change_info_icon);
        editName = (EditText) findViewById(R.id.edit_change_info_name);
        editContent = (EditText) findViewById(R.id.edit_change_info_content);
        llDelete = (LinearLayout) findViewById(R.id.ll_change_info_nickname_delete);

        rlIcon = (RelativeLayout) findViewById(R.id.rl_change_info_icon);
        rlBirth = (RelativeLayout) findViewById(R.id.rl_change_info_birth);
        rlCity = (RelativeLayout) findViewById(R.id.rl_change_info_address);

        // Runs only after every view is bound, because the reply writes straight into these views.
        getInfo();

        setEditListener();

        llDelete.setOnClickListener(this);
        llBack.setOnClickListener(this);
        rlIcon.setOnClickListener(this);
        rlCity.setOnClickListener(this);
        rlBirth.setOnClickListener(this);
        llMore.setOnClickListener(this);
    }

    public void getInfo() {

        String url = BaseAPI.getPerInfo();

        // The reply fills the form. On failure the screen closes, so its empty form is never saved
        // over the profile.
        OkHttpClientManager manages = new OkHttpClientManager(this);

        // The request sends no parameters, so the server presumably identifies the user from the
        // session rather than from anything in this call.
        manages.postAsyn(url, new OkHttpClientManager.ResultCallback<UserBean>() {

            @Override
            public void onResponse(UserBean result) {
                // 页面已销毁时不再加载头像
                if (isDestroyed()) return;
                // Status is compared as the string "200"; any other value shows the server's
                // message and closes the screen.
                if (result.getStatus().equals("200")) {
                    UserBean.LoginData loginData = result.getData();

                    img = loginData.getHead_img_url();

                    // Draws the avatar cropped to a circle; the default user icon shows while
                    // loading and when the URL fails.
                    Glide.with(ChangeInfoActivity.this).load(img)
                            .transform(new GlideCircleTransform(ChangeInfoActivity.this))
                            .error(R.drawable.iv_user_icon)
                            .placeholder(R.drawable.iv_user_icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivIcon);

                    editName.setText(loginData.getNickname());
                    // The raw value is kept even when it is "0000-00-00", so an unchanged birthday
                    // goes back to the server exactly as received.
                    birth = loginData.getBirthday();
                    if (!birth.equals("") && !birth.equals("0000-00-00")) {
                        tvBirth.setText(loginData.getBirthday());
                    }
                    // "1" shows as man; any other value, including empty, shows as woman. Sex is
                    // only displayed and is not sent by postInfo.
                    if (loginData.getSex().equals("1")) {
                        tvSex.setText(getResources().getString(R.string.man));
                    } else {
                        tvSex.setText(getResources().getString(R.string.woman));
                    }
                    editContent.setText(loginData.getIntro());
                    // The region text comes ready-made from the server, while the ids are stored
                    // separately for saving and for locating picker indexes.
                    tvcity.setText(loginData.getPca());
                    provinceCode = loginData.getProv_id();
                    cityCode = loginData.getCity_id();
                    areaCode = loginData.getArea_id();
                    // Must follow the three code assignments: getAddressData matches these codes
                    // to set the picker indexes, and running it earlier would leave them at 0.
                    getAddressData();

                } else {
                    ToastUtil.showToast(ChangeInfoActivity.this, result.getInfo());
                    AppManager.getAppManager().finishActivity(ChangeInfoActivity.this);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                AppManager.getAppManager().finishActivity(ChangeInfoActivity.this);
            }
        });
    }

    /**
     * 保存个人信息
     */
    public void postInfo() {

        // The progress dialog is closed in both callbacks, so a failed request does not leave it
        // on screen.
        DialogUtil.showRoundProcessDialog(this, "正在保存...");
        String url = BaseAPI.potPerInfo();
        OkHttpClientManager manager = new OkHttpClientManager(this);

        manager.postAsyn(url, new OkHttpClientManager.ResultCallback<UserBean>() {
            @Override
            public void onResponse(UserBean result) {
                DialogUtil.closeRoundProcessDialog();
                // Shows the server's message whether or not the save succeeded.
                ToastUtil.showToast(ChangeInfoActivity.this, result.getInfo());

                if (result.getStatus().equals("200")) {
                    UserBean.LoginData relustData = result.getData();
                    // Tells other screens listening on EventBus about the new nickname and avatar
                    // URL as returned by the server.
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setName(relustData.getNickname());
                    messageEvent.setHeadImg(relustData.getHead_img_url());
                    EventBus.getDefault().post(messageEvent);

                    // Only nickname and avatar are patched into the stored login data, which is
                    // then rewritten as JSON under "loginData"; other stored fields keep their old
                    // values.
                    UserBean.LoginData userBean = DataStorage.getLoginData(ChangeInfoActivity.this);
                    userBean.setHead_img_url(relustData.getHead_img_url());
                    userBean.setNickname(relustData.getNickname());
                    DataStorage.setData(ChangeInfoActivity.this, "loginData", new Gson().toJson(userBean));

                    // Keeps the chat user's display name and icon in step with the profile.
                    HxUserInfoUtil.setHxName(ChangeInfoActivity.this, relustData.getNickname());
                    HxUserInfoUtil.setHxIcon(ChangeInfoActivity.this, relustData.getHead_img_url());

                    AppManager.getAppManager().finishActivity();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // On a network error only the dialog closes; the screen and its edits stay so the
                // user can try again.
                DialogUtil.closeRoundProcessDialog();
            }
        }, new OkHttpClientManager.Param("head_img", urlBase64),
                new OkHttpClientManager.Param("nickname", editName.getText().toString()),
                new OkHttpClientManager.Param("birthday", birth),
                new OkHttpClientManager.Param("prov_id", provinceCode),
                new OkHttpClientManager.Param("city_id", cityCode),
                new OkHttpClientManager.Param("area_id", areaCode),
                new OkHttpClientManager.Param("intro", editContent.getText().toString()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_change_info_icon:
                // Hiding the keyboard and clearing focus fires the nickname focus listener with
                // hasFocus false, which in turn hides the clear button.
                hideSoftKeyboard();
                editName.clearFocus();
                // Both camera and storage access are needed before the picker can open.
                boolean lacksCameraPermission = PermissionChecker.lacksPermissions(this,
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (lacksCameraPermission) {
                    final HashMap<String, String> dialog = new HashMap<>();
                    dialog.put("title", "权限申请");
                    dialog.put("message", "请允许打开相机，相册");
                    // Request code 10000 must match the check in onRequestPermissionsResult, which
                    // opens the picker once the grant arrives; this listener itself does nothing.
                    PermissionChecker.requestPermissions(this, dialog,
                            new ModuleResultListener() {
                                @Override
                                public void onResult(Object o) {
                                }
                            }, 10000,
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    ImageModule.getInstance(this).pick(this, mPickParam, imageList);

                }
                break;
            case R.id.ll_change_info_nickname_delete:
                // Emptying the nickname leaves the save button refusing until a new one is typed.
                editName.setText("");
                break;
            case R.id.rl_change_info_birth:
                hideSoftKeyboard();
                editName.clearFocus();
                showBirth();
                break;
            case R.id.rl_change_info_address:
                hideSoftKeyboard();
                editName.clearFocus();
                showPickerView();
                break;
            case R.id.ll_title_back:
                hideSoftKeyboard();
                editName.clearFocus();
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.ll_titlev_more:
                hideSoftKeyboard();
                editName.clearFocus();
                // Only an exactly empty nickname is rejected; a name of spaces still goes to
                // postInfo.
                if (editName.getText().toString().equals("")) {
                    ToastUtil.showToast(ChangeInfoActivity.this, "昵称不能为空");
                } else {
                    postInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择生日
     */
    private void showBirth() {

        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        // A stored birthday seeds the wheel: "1990-05-20" splits into 1990, 5 and 20, and the
        // month becomes 4 because Calendar months start at 0.
        if (!birth.equals("0000-00-00") && !birth.equals("")) {
            Pattern one = Pattern.compile("-");
            String[] time = one.split(birth);
            selectedDate.set(Integer.parseInt(time[0]), Integer.parseInt(time[1]) - 1, Integer.parseInt(time[2]));
        }

        Calendar startDate = Calendar.getInstance();
        // Dates run from 1 January 1950 up to today, so a future birthday cannot be chosen.
        startDate.set(1950, Calendar.JANUARY, 1);

        Calendar endDate = Calendar.getInstance();

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // getTime already yields "yyyy-MM-dd", so splitting and rejoining gives the same
                // string, e.g. "1990-05-20".
                Pattern one = Pattern.compile("-");
                String[] timeSelect = one.split(getTime(date));
                birth = timeSelect[0] + "-" + timeSelect[1] + "-" + timeSelect[2];
                tvBirth.setText(birth);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setTitleText("选择日期")
                .setTitleSize(DeviceUtil.pxToDip(14))
                .setTitleBgColor(getResources().getColor(R.color.default_dark_line_color))
                .setDividerColor(getResources().getColor(R.color.french_grey_bg))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(DeviceUtil.pxToDip(17))
                .build();
        pvTime.show();
    }

    private String getTime(Date date) {
        // A new formatter per call, in the default locale; the pattern matches what showBirth
        // parses and what the server sends back.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 打开地区选择器
     */
    private void showPickerView() {// 弹出选择器
        // 地区数据随资料一起加载，资料未到时没有可选的地区
        if (provinceList.size() == 0) return;
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Remembered so the next opening of the picker starts at this choice.
                provinceIndex = options1;
                cityIndex = options2;
                areaIndex = options3;

                // The picker returns only indexes; the parallel bean lists built by getAddressData
                // turn them into ids.
                provinceCode = provinceList.get(options1).getId();
                cityCode = cityList.get(options1).get(options2).getId();
                // With no areas for the city, the area code is cleared and only the province name
                // is shown.
                if (areaList.get(options1).get(options2) == null || areaList.get(options1).get(options2).size() == 0) {
                    areaCode = "";
                    tvcity.setText(provinceList.get(options1).getName());
                } else {
                    areaCode = areaList.get(options1).get(options2).get(options3).getId();
                    // The label shrinks from province, city, area down to province alone when
                    // names are null, which covers placeholder beans getAddressData adds for
                    // missing cities or areas.
                    if (areaList.get(options1).get(options2).get(options3).getName() != null) {
                        tvcity.setText(provinceList.get(options1).getName() + ","
                                + cityList.get(options1).get(options2).getName() + ","
                                + areaList.get(options1).get(options2).get(options3).getName());
                    } else if (cityList.get(options1).get(options2).getName() != null) {
                        tvcity.setText(provinceList.get(options1).getName() + ","
                                + cityList.get(options1).get(options2).getName());
                    } else {
                        tvcity.setText(provinceList.get(options1).getName());
                    }
                }

            }
        })
                .setTitleText("选择地区")
                .setTitleSize(DeviceUtil.pxToDip(14))
                .setTitleBgColor(getResources().getColor(R.color.default_dark_line_color))
                .setDividerColor(getResources().getColor(R.color.french_grey_bg))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(DeviceUtil.pxToDip(17))
                .build();

        // Starts at the indexes found from the saved codes or at the last pick.
        pvOptions.setSelectOptions(provinceIndex, cityIndex, areaIndex);
        // The picker receives only display names; ids are looked up afterwards in the bean lists.
        pvOptions.setPicker(provinceList, cityAddList, areaAddList);//三级选择器
        pvOptions.show();
    }

    private void getAddressData() {
        // Region data is read from the bundled file "lbspca.json", not from the server.
        String addressJson = new GetJsonDataUtil().getJson(this, "lbspca.json");
        TypeToken<LinkedList<AddressBean>> t = new TypeToken<LinkedList<AddressBean>>() {
        };
        // Only provinceList is reassigned; the four nested lists are appended to, so this runs
        // once, from the profile reply.
        provinceList = JsonUtils.toBeans(addressJson, t);
        for (int i = 0; i < provinceList.size(); i++) {
            AddressBean addressBean = provinceList.get(i);
            // Sets the starting province when its id matches the saved code; with no match the
            // index stays at its current value.
            if (addressBean.getId().equals(provinceCode)) {
                provinceIndex = i;
            }
            List<AddressBean.CityBean> city = new ArrayList<>();
            List<List<AddressBean.AreaBean>> area = new ArrayList<>();
            List<String> cityAdd = new ArrayList<>();
            List<List<String>> areaAdd = new ArrayList<>();
            // A province without cities still gets one blank city with one empty area list, so
            // every level has an entry at each province index and the picker's indexes stay
            // aligned.
            if (addressBean.getCity() == null || addressBean.getCity().size() == 0) {
                city.add(new AddressBean.CityBean());
                cityAdd.add("");
                area.add(new ArrayList<AddressBean.AreaBean>());
                areaAdd.add(new ArrayList<String>());
            } else {
                for (int c = 0; c < addressBean.getCity().size(); c++) {
                    AddressBean.CityBean cityBean = addressBean.getCity().get(c);
                    // Marks the starting city when its id equals the saved city code.
                    if (cityBean.getId().equals(cityCode)) {
                        cityIndex = c;
                    }
                    city.add(cityBean);
                    cityAdd.add(cityBean.getName());
                    List<AddressBean.AreaBean> City_AreaList = new ArrayList<>();
                    List<String> City_AreaListAdd = new ArrayList<>();
                    //如果该城市对象，地区为空
                    if (cityBean.getArea() == null || cityBean.getArea().size() == 0) {
                        City_AreaList.add(new AddressBean.AreaBean());
                        City_AreaListAdd.add("");
                    } else {
                        //这里遍历地区的数据
                        City_AreaList.addAll(cityBean.getArea());
                        for (int z = 0; z < cityBean.getArea().size(); z++) {
                            AddressBean.AreaBean areaBean = cityBean.getArea().get(z);
                            City_AreaListAdd.add(areaBean.getName());
                            if (areaBean.getId().equals(areaCode)) {
                                areaIndex = z;
                            }
                        }
                    }
                    area.add(City_AreaList);
                    areaAdd.add(City_AreaListAdd);
                }
            }
            /**
             * 添加城市数据
             */
            cityList.add(city);
            areaList.add(area);
            cityAddList.add(cityAdd);
            areaAddList.add(areaAdd);
        }
    }

    //------------------------------头像选择-----------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 10000 is the code used when the avatar row asked for permissions; a grant opens the
        // picker straight away, a refusal only shows a toast.
        if (requestCode == 10000) {
            if (PermissionChecker.hasAllPermissionsGranted(grantResults)) {
                ImageModule.getInstance(this).pick(this, mPickParam, imageList);
            } else {
                ToastUtil.showToast(this, getString(R.string.toast_refuse_qx));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying data is treated as the image picker's, reading its list from the
        // "select_result" extra.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            imageList = (ArrayList<String>) data.getExtras().getSerializable("select_result");
            if (imageList.size() > 0) {
                // Only the first path is used, in line with the picker's limit of one.
                img = imageList.get(0);

                // Encoded now but sent only when the user saves; leaving without saving discards
                // it.
                urlBase64 = ImageUtil.imgToBase64(img);

                // Previews the local file in the same circular style as the server avatar.
                Glide.with(this).load(img)
                        .transform(new GlideCircleTransform(this))
                        .error(R.drawable.iv_user_icon)
                        .placeholder(R.drawable.iv_user_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivIcon);
            }
        }
    }

    /**
     * 设置昵称输入框监听事件
     */
    private void setEditListener() {
        // Setting the text to itself fires onTextChanged, so the clear button is re-evaluated with
        // the new focus state; the cursor is then moved to the end.
        editName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isNameFocus = hasFocus;
                editName.setText(editName.getText().toString());
                editName.setSelection(editName.length());
            }
        });
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The button shows only when the field is both non-empty and focused.
                if (!s.toString().equals("") && isNameFocus) {
                    llDelete.setVisibility(View.VISIBLE);
                } else {
                    llDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Assigned in initView.
     */
    protected InputMethodManager inputMethodManager;

    protected void hideSoftKeyboard() {
        // Nothing is hidden when the window's soft input state is already hidden, or when no view
        // has focus to supply a window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
