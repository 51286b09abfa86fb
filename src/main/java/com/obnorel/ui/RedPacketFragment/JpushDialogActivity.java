/*
 * Shows the text of a push message in a dialog with confirm and cancel buttons, using the
 * JpushBean that goActivity passes as a serializable extra. Cancel closes the dialog. Confirm
 * wraps the pushed id in a new HbData, opens RedPacketDetailActivity with it, and then closes.
 */
package com.obnorel.ui.RedPacketFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.HbBean;
import com.obnorel.bean.JpushBean;
import com.obnorel.manager.AppManager;
import com.smart.library.util.IntentUtil;

public class JpushDialogActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvContent;
	private Button btnConfirm;
	private Button btnCancal;

	private JpushBean jpushBean = new JpushBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_jpush_dialog);
		initView();
	}

	public static void goActivity(Context context, JpushBean jsPushBean) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("jpushBean", jsPushBean);
		IntentUtil.mStartActivityWithBundle(context, JpushDialogActivity.class, bundle);
	}

	private void initView() {
		// Needs the "jpushBean" extra from goActivity; the field's initial value is discarded
		// here.
		jpushBean = (JpushBean) getIntent().getExtras().getSerializable("jpushBean");
		tvContent = (TextView) findViewById(R.id.tv_jpush_dialog_content);
		btnConfirm = (Button) findViewById(R.id.btn_jpush_dialog_confirm);
		btnCancal = (Button) findViewById(R.id.btn_jpush_dialog_cancal);

		tvContent.setText(jpushBean.getContent());
		btnCancal.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_jpush_dialog_cancal:
				AppManager.getAppManager().finishActivity();
				break;

			case R.id.btn_jpush_dialog_confirm:
				// Only the id is copied from the push, so the detail screen receives an HbData
				// whose other fields are not set here.
				HbBean.HbData hbData = new HbBean.HbData();
				hbData.setId(jpushBean.getId());
				RedPacketDetailActivity.goActivity(this, hbData);
				// The detail screen is launched first, so closing this dialog leaves it on top.
				AppManager.getAppManager().finishActivity();
				break;
		}
	}
}
