/*
 * Shows an unopened red packet on a dialog-styled screen, using the sender name, message and
 * avatar from the HbData that goActivity passes as a serializable extra. Close finishes the
 * screen, and the avatar opens the sender's profile by uid. Open passes the same HbData on to
 * RedPacketDetailActivity and then closes this screen.
 */
package com.obnorel.ui.RedPacketFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnorel.R;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.HbBean;
import com.obnorel.manager.AppManager;
import com.obnorel.ui.MeFragment.PersonalActivity;
import com.obnorel.view.GlideCircleTransform;
import com.smart.library.util.IntentUtil;

public class GetRedPacketDialogActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout llClose;// 关闭

	private TextView tvName;// 姓名
	private TextView tvContent;// 留言
	private ImageView ivIcon;// icon
	private ImageView ivOpen;// 开

	/**
	 * The default instance is replaced in initView by the object read from the intent.
	 */
	private HbBean.HbData hbData = new HbBean.HbData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_get_redpacket_dialog);
		initView();
	}

	public static void goActivity(Context context, HbBean.HbData hbData) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("hbData", hbData);
		IntentUtil.mStartActivityWithBundle(context,
				GetRedPacketDialogActivity.class, bundle);
	}

	private void initView() {
		// Requires the "hbData" extra written by goActivity; if the intent has no extras, this
		// call throws.
		hbData = (HbBean.HbData) getIntent().getExtras().getSerializable("hbData");

		llClose = (LinearLayout) findViewById(R.id.ll_dialog_close);
		tvName = (TextView) findViewById(R.id.tv_get_redpacket_dialog_name);
		tvContent = (TextView) findViewById(R.id.tv_get_redpacket_dialog_content);
		ivIcon = (ImageView) findViewById(R.id.iv_get_redpacket_dialog_icon);
		ivOpen = (ImageView) findViewById(R.id.iv_get_redpacket_dialog_open);

		llClose.setOnClickListener(this);
		ivOpen.setOnClickListener(this);
		ivIcon.setOnClickListener(this);

		tvName.setText(hbData.getU_nickname());
		tvContent.setText(hbData.getCotent());
		// As on the detail screen, the avatar is circle-cropped, falls back to the default user
		// icon, and is cached on disk.
		Glide.with(this).load(hbData.getU_head_img_url()).transform(new GlideCircleTransform(this))
				.error(R.drawable.iv_user_icon).placeholder(R.drawable.iv_user_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivIcon);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_dialog_close:// 关闭
			finish();
			break;
		case R.id.iv_get_redpacket_dialog_icon:// 跳转用户主页
			PersonalActivity.goActivity(this, hbData.getUid());
			break;
		case R.id.iv_get_redpacket_dialog_open:// 开
			// The detail screen is started before this one is closed, so the user moves straight
			// from the dialog to the detail.
			RedPacketDetailActivity.goActivity(this, hbData);
			AppManager.getAppManager().finishActivity();
			break;

		default:
			break;
		}
	}
}
