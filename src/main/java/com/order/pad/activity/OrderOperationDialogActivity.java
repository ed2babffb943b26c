/*
 * Shows a small dialog-style menu of actions for one table and hands the chosen action back to the
 * caller as an activity result. The caller supplies the table id, table name and a mac value as
 * extras "0", "1" and "2". Each button returns the same three-key intent: key "0" holds its action
 * constant, key "1" the table id and key "2" the mac. The emptyKs button is shown only when mac is
 * non-empty.
 */
package com.order.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;

public class OrderOperationDialogActivity extends BaseFragmentProjectActivity {
	/**
	 * Each button returns exactly one of these strings as result extra "0", so a caller can tell
	 * which action was chosen by comparing against them.
	 */
	public static final String INVALID_ORDER = "invalidOrder";
	public static final String COMPLETE_ORDER = "completeOrder";
	public static final String DOWNLOAD_ORDER = "downloadOrder";
	public static final String EMPTY_LOCAL_ORDER = "emptyLocalOrder";
	public static final String EMPTY_KS = "emptyKs";

	private Button invalidOrderBtn;
	private Button completeOrderBtn;
	private Button downloadOrderBtn;
	private Button emptyOrderBtn;
	private Button emptyKsBtn;
	private TextView tableName;

	private String table_id;
	private String table_name;
	private String mac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are stored before super.onCreate, so they are already set if the base class
		// builds the views during that call. findViewById reads table_name and mac.
		table_id = getIntent().getStringExtra("0");
		table_name = getIntent().getStringExtra("1");
		mac = getIntent().getStringExtra("2");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.order_operation_dialog_activity);
	}

	@Override
	public void findViewById() {
		// The window wraps its content with no decor padding, so the screen appears as a compact
		// box over the caller. Touching outside closes it without calling setResult, so the caller
		// gets RESULT_CANCELED.
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		setFinishOnTouchOutside(true);

		invalidOrderBtn = (Button) findViewById(R.id.invalidOrderBtn);
		completeOrderBtn = (Button) findViewById(R.id.completeOrderBtn);
		downloadOrderBtn = (Button) findViewById(R.id.downloadOrderBtn);
		emptyOrderBtn = (Button) findViewById(R.id.emptyOrderBtn);
		emptyKsBtn = (Button) findViewById(R.id.emptyKsBtn);
		// An empty or null mac hides this button, so EMPTY_KS is only ever returned together with
		// a non-empty mac.
		if (TextUtils.isEmpty(mac))
			emptyKsBtn.setVisibility(View.GONE);
		else
			emptyKsBtn.setVisibility(View.VISIBLE);
		tableName = (TextView) findViewById(R.id.tableName);
		tableName.setText("Table：" + table_name);
	}

	@Override
	public void setListener() {
		// The listeners differ only in the constant they put under "0". setResult must run before
		// finishActivity so that the result is attached when the screen closes.
		invalidOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("0", INVALID_ORDER);
				intent.putExtra("1", table_id);
				intent.putExtra("2", mac);
				setResult(RESULT_OK, intent);
				finishActivity();
			}
		});
		completeOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("0", COMPLETE_ORDER);
				intent.putExtra("1", table_id);
				intent.putExtra("2", mac);
				setResult(RESULT_OK, intent);
				finishActivity();
			}
		});
		downloadOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("0", DOWNLOAD_ORDER);
				intent.putExtra("1", table_id);
				intent.putExtra("2", mac);
				setResult(RESULT_OK, intent);
				finishActivity();
			}
		});
		emptyOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("0", EMPTY_LOCAL_ORDER);
				intent.putExtra("1", table_id);
				intent.putExtra("2", mac);
				setResult(RESULT_OK, intent);
				finishActivity();
			}
		});

		emptyKsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("0", EMPTY_KS);
				intent.putExtra("1", table_id);
				intent.putExtra("2", mac);
				setResult(RESULT_OK, intent);
				finishActivity();
			}
		});
	}

	@Override
	protected boolean isTitleView() {
		return false;
	}

	@Override
	protected boolean isFullScreen() {
		return true;
	}

	@Override
	protected boolean isIntentAnimation() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
