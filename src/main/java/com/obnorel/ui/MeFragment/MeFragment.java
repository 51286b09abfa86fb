/*
 * Builds the profile tab: a header filled from a user-info request, a set of rows that each open
 * another screen, and a title bar that fades in as the page scrolls. onCreateView inflates the
 * layout and calls initView, which finds the views, starts getInfo, wires the click listener and
 * installs the scroll callback. getInfo's reply fills the avatar, name, rank badge, phone and id.
 * onMessageEvent later overwrites the avatar, name or phone when a MessageEvent carries them.
 */
package com.obnorel.ui.MeFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.githang.statusbar.StatusBarCompat;
import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.UserBean;
import com.obnorel.constant.Constant;
import com.obnorel.im.ui.ChatActivity;
import com.obnorel.manager.MessageEvent;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.MeFragment.GzList.GzListActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketList.RedPacketListActivity;
import com.obnorel.view.GlideCircleTransform;
import com.smart.library.util.DeviceUtil;
import com.smart.library.util.ToastUtil;
import com.smart.library.view.MeScrollView;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NewApi")
public class MeFragment extends Fragment implements View.OnClickListener {

	private LayoutInflater inflater;
	private View view;

	private RelativeLayout rlTitle;
	private TextView tvTitle;

	private RelativeLayout rlVip;
	private RelativeLayout rlHome;
	private RelativeLayout rlWallet;
	private RelativeLayout rlHb;
	private RelativeLayout rlCity;
	private RelativeLayout rlDd;
	private RelativeLayout rlCoperation;
	private RelativeLayout rlCollect;
	private RelativeLayout rlAttention;
	private RelativeLayout rlShare;
	private RelativeLayout rlService;
	private RelativeLayout rlProblem;
	private TextView tvSet;
	private LinearLayout llInfo;
	private MeScrollView scvMe;
	private View vLine;

	private ImageView ivIcon;
	private TextView tvName;
	private TextView tvPhone;
	private TextView tvId;
	private ImageView ivRank;

	/**
	 * Empty until getInfo succeeds; the home row passes its uid, so a tap before the reply arrives
	 * uses the empty object's value.
	 */
	private UserBean.LoginData loginData = new UserBean.LoginData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView reads every view through this field, so it must be set first.
		view = inflater.inflate(R.layout.frg_me, container, false);

		initView();
		return view;
	}

	private void initView() {
		// Needed for onMessageEvent to receive avatar, name and phone updates; unregistered in
		// onDestroyView, so a view made again registers again.
		EventBus.getDefault().register(this);

		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rlTitle = (RelativeLayout) view.findViewById(R.id.rl_me_title);
		tvTitle = (TextView) view.findViewById(R.id.tv_me_title);

		rlVip = (RelativeLayout) view.findViewById(R.id.rl_me_vip);
		rlHome = (RelativeLayout) view.findViewById(R.id.rl_me_home);
		rlWallet = (RelativeLayout) view.findViewById(R.id.rl_me_wallet);
		rlHb = (RelativeLayout) view.findViewById(R.id.rl_me_hb);
		rlCity = (RelativeLayout) view.findViewById(R.id.rl_me_city);
		rlDd = (RelativeLayout) view.findViewById(R.id.rl_me_dd);
		rlCoperation = (RelativeLayout) view.findViewById(R.id.rl_me_coperation);
		rlCollect = (RelativeLayout) view.findViewById(R.id.rl_me_collect);
		rlAttention = (RelativeLayout) view.findViewById(R.id.rl_me_attention);
		rlShare = (RelativeLayout) view.findViewById(R.id.rl_me_share);
		rlService = (RelativeLayout) view.findViewById(R.id.rl_me_service);
		rlProblem = (RelativeLayout) view.findViewById(R.id.rl_me_problem);
		tvSet = (TextView) view.findViewById(R.id.tv_me_set);
		tvName = (TextView) view.findViewById(R.id.tv_me_name);
		tvPhone = (TextView) view.findViewById(R.id.tv_me_phone);
		tvId = (TextView) view.findViewById(R.id.tv_me_id);

		llInfo = (LinearLayout) view.findViewById(R.id.ll_me_info);

		scvMe = (MeScrollView) view.findViewById(R.id.scv_me);
		vLine = view.findViewById(R.id.v_me_line);

		ivIcon = (ImageView) view.findViewById(R.id.iv_me_icon);
		ivRank = (ImageView) view.findViewById(R.id.iv_me_rank);
		// The request is asynchronous, so the header keeps its layout defaults until the reply
		// arrives.
		getInfo();

		rlVip.setOnClickListener(this);
		rlHome.setOnClickListener(this);
		rlWallet.setOnClickListener(this);
		rlHb.setOnClickListener(this);
		rlCity.setOnClickListener(this);
		rlCoperation.setOnClickListener(this);
		rlCollect.setOnClickListener(this);
		rlAttention.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		rlService.setOnClickListener(this);
		rlProblem.setOnClickListener(this);
		tvSet.setOnClickListener(this);
		llInfo.setOnClickListener(this);
		rlDd.setOnClickListener(this);

		// The title bar has three states, set by the vertical offset y against 100dp in pixels:
		// transparent at or above the top, translucent near-white in between, and solid white
		// beyond.
		scvMe.setOnScrollChanged(new MeScrollView.OnScrollChanged() {

			@Override
			public void onScroll(int x, int y, int oldx, int oldy) {
				if (y <= 0) {
					// 滚动到顶部透明
					rlTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
					StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.transparent), false);
				} else if (y > 0 && y <= DeviceUtil.dipToPx(100)) {
					// 按滚动距离渐变标题栏透明度
					float scale = y / DeviceUtil.dipToPx(100);
					float alpha = (255 * scale);
					// In the fade range the title and set texts are white and the divider is
					// hidden.
					tvSet.setTextColor(getResources().getColor(R.color.white));
					tvTitle.setTextColor(getResources().getColor(R.color.white));
					// Near-white 250,250,250 with an alpha taken from the scroll distance; the
					// status bar gets the same colour.
					rlTitle.setBackgroundColor(Color.argb((int) alpha, 250, 250, 250));
					vLine.setVisibility(View.GONE);
					StatusBarCompat.setStatusBarColor(getActivity(), Color.argb((int) alpha, 250, 250, 250), false);
				} else {
					// 滚动超过100dp后标题栏为白色
					tvSet.setTextColor(getResources().getColor(R.color.default_text_color));
					tvTitle.setTextColor(getResources().getColor(R.color.default_text_color));
					rlTitle.setBackgroundColor(getResources().getColor(R.color.white));
					vLine.setVisibility(View.VISIBLE);
					// StatusBarCompat's last argument asks for light-status-bar mode; it is true
					// only here, where the bar is solid white, and false in the other two states.
					StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.white), true);
				}
			}
		});
	}

	public void getInfo() {
		String url = BaseAPI.getMeInfo();
		new OkHttpClientManager(getActivity()).postAsyn(url, new OkHttpClientManager.ResultCallback<UserBean>() {

			@Override
			public void onResponse(UserBean result) {
				// 界面已离开时不再加载
				if (getActivity() == null) return;
				// Any other status shows the server's info text as a toast and leaves the header
				// unchanged.
				if (result.getStatus().equals("200")) {
					loginData = result.getData();

					// The avatar is cropped to a circle, and iv_user_icon shows while it loads and
					// if the load fails.
					Glide.with(getActivity()).load(loginData.getHead_img_url())
							.transform(new GlideCircleTransform(getActivity())).error(R.drawable.iv_user_icon)
							.placeholder(R.drawable.iv_user_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivIcon);
					tvName.setText(loginData.getNickname());
					// Rank "1" hides the badge, and "2" to "5" map to vo, v1, v2 and v3, so "4"
					// shows v2. Any other value shows the badge with whatever background it
					// already had.
					if (loginData.getRank().equals("1")) {
						ivRank.setVisibility(View.GONE);
					} else {
						ivRank.setVisibility(View.VISIBLE);
						if (loginData.getRank().equals("2")) {
							ivRank.setBackgroundResource(R.drawable.vo);
						} else if (loginData.getRank().equals("3")) {
							ivRank.setBackgroundResource(R.drawable.v1);
						} else if (loginData.getRank().equals("4")) {
							ivRank.setBackgroundResource(R.drawable.v2);
						} else if (loginData.getRank().equals("5")) {
							ivRank.setBackgroundResource(R.drawable.v3);
						}
					}
					tvPhone.setText(loginData.getTel());
					tvId.setText(loginData.getUid());
				} else {
					ToastUtil.showToast(getActivity(), result.getInfo());
				}
			}

			@Override
			public void onError(Request request, Exception e) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Several rows open WebActivity with a key string set for each row; the rest open their
		// own screens.
		switch (v.getId()) {
		case R.id.ll_me_info:
			ChangeInfoActivity.goActivity(getActivity());
			break;
		case R.id.rl_me_vip:
			WebActivity.goActivity(getActivity(), "vip");
			break;
		case R.id.rl_me_home:
			PersonalActivity.goActivity(getActivity(), loginData.getUid());
			break;
		case R.id.rl_me_wallet:
			WebActivity.goActivity(getActivity(), "wallet");
			break;
		case R.id.rl_me_hb:
			RedPacketListActivity.goActivity(getActivity());
			break;
		case R.id.rl_me_city:
			WebActivity.goActivity(getActivity(), "city");
			break;
		case R.id.rl_me_coperation:
			WebActivity.goActivity(getActivity(), "cad");
			break;
		case R.id.rl_me_collect:
			CollectActivity.goActivity(getActivity());
			break;
		case R.id.rl_me_attention:
			GzListActivity.goActivity(getActivity());
			break;
		case R.id.rl_me_dd:
			WebActivity.goActivity(getActivity(), "tc");
			break;
		case R.id.rl_me_share:
			WebActivity.goActivity(getActivity(), "share");
			break;
		case R.id.rl_me_service:
			// Opens a single chat with a fixed userId.
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("userId", "100086");
			intent.putExtra("chatType", Constant.CHATTYPE_SINGLE);
			startActivity(intent);
			break;
		case R.id.rl_me_problem:
			WebActivity.goActivity(getActivity(), "usesta");
			break;
		case R.id.tv_me_set:
			SetActivity.goActivity(getActivity());
			break;
		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		// Each field is applied only when it is non-null, so one event can update any subset of
		// the avatar, name and phone.
		if (event.getHeadImg() != null) {
			// Uses the same circle crop and fallback image as the avatar in getInfo.
			Glide.with(getActivity()).load(event.getHeadImg())
					.transform(new GlideCircleTransform(getActivity())).error(R.drawable.iv_user_icon)
					.placeholder(R.drawable.iv_user_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivIcon);
		}
		if (event.getName() != null) {
			tvName.setText(event.getName());
		}
		if (event.getPhone() != null) {
			tvPhone.setText(event.getPhone());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
