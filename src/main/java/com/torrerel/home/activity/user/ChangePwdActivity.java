/*
 * Changes the account's password. Each of the three password fields pairs with a clear button
 * whose visibility follows the field's text and focus, and any edit hides the error hint. Pressing
 * OK validates locally, in order: current password present, new password present, new and confirm
 * equal. The first failure focuses that field and shows its message. When all checks pass, the
 * request goes to the server; on success the app broadcasts an exit-account action, resets the
 * account flag and returns to HomeActivity.
 */
package com.torrerel.home.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;

import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ChangePwdActivity extends BaseActivity implements View.OnFocusChangeListener {

	@Bind(R.id.change_password_current_password)
	EditText mCurrentPwdTv;
	@Bind(R.id.change_password_current_password_clean)
	Button mdCurrentPwdCleanTv;
	@Bind(R.id.change_password_new_password)
	EditText mNewPwdTv;
	@Bind(R.id.change_password_new_password_clean)
	Button mNewPwdCleanTv;
	@Bind(R.id.change_password_confirm_new_password)
	EditText mConfirmNewPwdTv;
	@Bind(R.id.change_password_confirm_new_password_clean)
	Button mConfirmNewPwdCleanTv;
	@Bind(R.id.error_hint)
	TextView error_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The bound fields are used right after super.onCreate, so the layout and bindings must
		// already be set up by then.
		mCurrentPwdTv.setOnFocusChangeListener(this);
		mNewPwdTv.setOnFocusChangeListener(this);
		mConfirmNewPwdTv.setOnFocusChangeListener(this);

		// Each watcher gets its own field so afterTextChanged can tell which clear button to
		// toggle.
		mCurrentPwdTv.addTextChangedListener(new MyTextWatcher(mCurrentPwdTv));
		mNewPwdTv.addTextChangedListener(new MyTextWatcher(mNewPwdTv));
		mConfirmNewPwdTv.addTextChangedListener(new MyTextWatcher(mConfirmNewPwdTv));
	}

	@Override
	protected void getLayout() {
		setContentView(R.layout.activity_change_pwd);
	}

	@Override
	protected void setTitleBar() {
		MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.change_pwd_titleBar);
		titleBar.initViewsVisible(true,true,false,false,false,false);
		titleBar.setAppTitle(getString(R.string.change_password));
		titleBar.setLeftIcon(R.drawable.selector_back);
		titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus changes toggle the matching clear button through visibility; losing focus hides it
		// even when text is present.
		switch (v.getId()) {
			case R.id.change_password_current_password:
				visibility(hasFocus, mCurrentPwdTv, mdCurrentPwdCleanTv);
				break;
			case R.id.change_password_new_password:
				visibility(hasFocus, mNewPwdTv, mNewPwdCleanTv);
				break;
			case R.id.change_password_confirm_new_password:
				visibility(hasFocus, mConfirmNewPwdTv, mConfirmNewPwdCleanTv);
				break;
		}
	}

	/**
	 * Clear buttons only empty their field; the text watcher then hides the button because the
	 * length drops to zero.
	 */
	@OnClick({R.id.change_password_current_password_clean, R.id.change_password_new_password_clean,
			R.id.change_password_confirm_new_password_clean,R.id.change_password_ok})
	public void onClick(View v){
		switch (v.getId()){
			case R.id.change_password_current_password_clean:
				mCurrentPwdTv.setText("");
				break;
			case R.id.change_password_new_password_clean:
				mNewPwdTv.setText("");
				break;
			case R.id.change_password_confirm_new_password_clean:
				mConfirmNewPwdTv.setText("");
				break;
			case R.id.change_password_ok:
				String old_pwd = getText(mCurrentPwdTv);
				// Checks run in a fixed order and stop at the first failure. For example, an empty
				// current password is reported even when the new passwords also differ.
				if("".equals(old_pwd)){
					mCurrentPwdTv.requestFocus();
					error_hint.setVisibility(View.VISIBLE);
					error_hint.setText(R.string.old_password_empty);
				}else if("".equals(getText(mNewPwdTv))){
					mNewPwdTv.requestFocus();
					error_hint.setVisibility(View.VISIBLE);
					error_hint.setText(R.string.new_password_empty);
				}else if(!getText(mNewPwdTv).equals(getText(mConfirmNewPwdTv))){

					mConfirmNewPwdTv.requestFocus();
					error_hint.setVisibility(View.VISIBLE);
					error_hint.setText(R.string.register_password_different);
				}else{
					// The confirm field's text is sent as the new password; the check above has
					// made sure it matches the new field.
					changeUserPwd(this, RevogiData.getInstance().getAccount(this),
							old_pwd, mConfirmNewPwdTv.getText().toString());
				}
				break;
		}
	}

	public void visibility(boolean hasFocus, EditText editText, Button button) {
		// The button shows only when the field has focus and holds text; a focused empty field or
		// an unfocused filled one both give INVISIBLE.
		boolean isVisible = hasFocus && !TextUtils.isEmpty(editText.getText().toString());
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		button.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	private void changeUserPwd(final Activity context, String username,String old_pwd, String new_pwd) {
		RequestClient.setEditUserPwd(context,username, old_pwd,new_pwd,new RequestCallback<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				if (JSONParseUtils.isSuccessRequest(context,false,response)) {
					// The broadcast is local, so only receivers registered with
					// LocalBroadcastManager in this app receive it.
					Intent intent = new Intent("exit_account_action");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

					Preferences.setParam(mContext, "accountFlag", -1);
					startActivity(HomeActivity.class);
					finish();

				} else {
					// A failed change leaves the fields as they are and only shows a dialog.
					StaticUtils.showCustomDialog(context,R.string.amend_failed);
				}
			}
		});

	}

	public class MyTextWatcher implements TextWatcher{
		/**
		 * Compared by reference in afterTextChanged to pick which clear button to update.
		 */
		private  EditText editId ;

		/**
		 * 构造函数，传入要监听的输入框
		 *
		 * @param editId 要监听的输入框
		 */
		public MyTextWatcher(EditText editId) {
			this.editId = editId;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Runs before every edit, so a keystroke in any of the three fields hides a shown
			// error message.
			error_hint.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Unlike the focus listener, this shows the button whenever the text is non-empty,
			// even without focus.
			if (editId == mCurrentPwdTv) {
				if (s.length() == 0) {
					mdCurrentPwdCleanTv.setVisibility(View.INVISIBLE);
				} else {
					mdCurrentPwdCleanTv.setVisibility(View.VISIBLE);
				}
			} else if (editId == mNewPwdTv) {
				if (s.length() == 0) {
					mNewPwdCleanTv.setVisibility(View.INVISIBLE);
				} else {
					mNewPwdCleanTv.setVisibility(View.VISIBLE);
				}
			} else if (editId == mConfirmNewPwdTv) {
				if (s.length() == 0) {
					mConfirmNewPwdCleanTv.setVisibility(View.INVISIBLE);
				} else {
					mConfirmNewPwdCleanTv.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
