/*
 * Walks a signed-in user through deleting their account. The user enters a password to request a
 * verification code, which is shown as a QR image, then types that code and confirms in a dialog.
 * On confirmation a hashed proof built from the username, password and code is sent for deletion.
 * If the server accepts it, the user's cloud store entry is removed too, and the activity finishes
 * with result 1001 after a short delay. The verifyCode field links the two steps, network calls
 * run on BackgroundExecutor, and UI changes are posted to uiHandler.
 */
package com.pelrelio.activity.more;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.QrBitmapUtil;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.dialog.MessageDialog;
import com.pelrelio.biz.cloud.CloudStoreHelper;
import com.pelrelio.myutil.log.AppLogger;
import com.nordaren.core.helper.UsernameHashHelper;
import com.nordaren.core.model.xmCode;
import com.nordaren.core.model.xmDeleteAccount;
import com.nordaren.core.model.xmVerifyAccountREQ;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.utils.HashUtil;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.thread.BackgroundExecutor;

public class DeleteAccountActivity extends BaseActivity{

	private EditText accountInput,passwordInput,verifyCodeInput;
	private Button getVerifyCodeButton,deleteButton;
	private ImageView verifyCodeImage;
	/**
	 * username is read from the current account when the activity is created. verifyCode stays
	 * null until a verification request succeeds, so until then the code check in
	 * confirmDeleteAccount fails for any non-empty input, because no string equals null.
	 */
	private String username,verifyCode;
	private MessageDialog confirmDialog;
	/**
	 * Tracks which input type the password field is using, and is flipped by each tap on the
	 * show-password control.
	 */
	private boolean passwordVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_account);

		// The screen acts only on the currently signed-in account, and asks to finish when that
		// account has an empty username.
		username = CameraManager.getInstance().xmGetCurAccount().getmUsername();
		if(!StringUtil.isNotEmpty(username)){
			finish();
		}

		initViews();
	}

	private void initViews(){
		setBarTitle(R.string.account_delete);
		accountInput = findViewById(R.id.et_account);
		accountInput.setText(username);
		// The account field only displays the username; the value actually sent comes from the
		// username field, not from this view.
		accountInput.setEnabled(false);
		passwordInput = findViewById(R.id.et_password);
		verifyCodeInput = findViewById(R.id.et_verifycode);
		getVerifyCodeButton = (Button) findClickableView(R.id.btn_get_verifycode);
		deleteButton = (Button) findClickableView(R.id.btn_delete_account);
		verifyCodeImage = (ImageView) findClickableView(R.id.img_get_verifycode);
		// Until a code is fetched, the image holds a QR bitmap of the same 400x400 size that
		// requestVerifyCode later draws into it.
		verifyCodeImage.setImageBitmap(QrBitmapUtil.createQrBitmap("", 400, 400));
		// Registering the back and show-password views as clickable routes their taps into onClick
		// below.
		findClickableView(R.id.btn_bar_back);
        findClickableView(R.id.cb_see_psw);
	}

	@Override
	public void onClick(View v){
		int id = v.getId();
		switch(id){
			case R.id.btn_bar_back:
				onBackPressed();
				break;
            case R.id.cb_see_psw:
                if(passwordVisible){
                    v.setBackground(getResources().getDrawable(R.drawable.unshowpsw));
                    // text | password: hide the password
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                }else if(!passwordVisible){
                    v.setBackground(getResources().getDrawable(R.drawable.showpsw));
                    // visible password: show the password
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                }
                break;
			// The get-code button and the QR image both call requestVerifyCode, so once the button
			// is hidden, tapping the image fetches a fresh code.
			case R.id.btn_get_verifycode:
				requestVerifyCode();
				break;
			case R.id.btn_delete_account:
				confirmDeleteAccount();
				break;
			case R.id.img_get_verifycode:
				requestVerifyCode();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the username and hashed password to VerifyAccount. On a non-null result it stores the
	 * returned code, draws it as a 400x400 QR bitmap and hides the request button, all on the UI
	 * thread.
	 */
	private void requestVerifyCode(){
		if(passwordInput.getText().toString().equals("")){
			ToastUtil.show(this, R.string.pwd_null);
		}else{
			String pwd = passwordInput.getText().toString();
			final xmVerifyAccountREQ request = new xmVerifyAccountREQ();
			request.setUser_name(username);
			// Only the hash of the password is put in the request, and the same HashUtil.hash is
			// applied again when building the deletion proof.
			request.setPass(HashUtil.hash(pwd));
			// This call runs off the UI thread, and a null result is taken to mean the password was
			// wrong.
			BackgroundExecutor.execute(new Runnable() {
				@Override
				public void run() {
					final xmCode result = CameraManager.getInstance().VerifyAccount(request);
					if(result != null){
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								verifyCode = result.getCode();
								verifyCodeImage.setImageBitmap(QrBitmapUtil.createQrBitmap(verifyCode, 400, 400));
								getVerifyCodeButton.setVisibility(View.GONE);
							}
						});
					}else{
						ToastUtil.show(DeleteAccountActivity.this, R.string.incorrect_password);
					}
				}
			});
		}
	}

	/**
	 * Checks run in order: empty password first, then a code that is empty or differs from the
	 * fetched verifyCode. Each failure shows a toast and stops. The dialog is built on the first
	 * valid tap and reused on later ones.
	 */
	private void confirmDeleteAccount(){
		if(passwordInput.getText().toString().equals("")){
			ToastUtil.show(this, R.string.pwd_null);
			return;
		}
		if(verifyCodeInput.getText().toString().equals("") || !verifyCodeInput.getText().toString().equals(verifyCode)){
			ToastUtil.show(this, R.string.verifycode_null);
			return;
		}	
		if(confirmDialog == null){
			confirmDialog = new MessageDialog(this);
			confirmDialog.setTitle(R.string.reminder);
			confirmDialog.setMessage(R.string.delete_account_content);
			confirmDialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
				@Override
				public void onConfirm() {
					showLoadingDialog();
					// The code is read again at confirm time; the check above compared it with
					// verifyCode when the dialog was opened.
					final String code = verifyCodeInput.getText().toString();
					final xmDeleteAccount account = new xmDeleteAccount();
					account.setUserName(username);
					String userHashStr = UsernameHashHelper.encode(username);
					String pswHashStr = HashUtil.hash(passwordInput.getText().toString());
					// The proof hashes one concatenated string: the encoded username, then the
					// password hash, then the typed code. Changing this order produces a different
					// hash.
					account.setCode(HashUtil.hash(userHashStr+pswHashStr+code));
					// The server call blocks, so it runs off the UI thread and the loading indicator
					// stays up meanwhile.
					BackgroundExecutor.execute(new Runnable() {
						@Override
						public void run() {
							// Only a true result leads to the cloud cleanup, and the loading
							// dialog stays up until deleteAccount dismisses it.
							if(CameraManager.getInstance().xmDeleteAccount(account)){
								deleteAccount(username);
							}else{
								dismissLoadingDialog();
								ToastUtil.show(DeleteAccountActivity.this, R.string.delete_account_failed);
							}
						}
					});
				}
			});
			confirmDialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {
				@Override
				public void onCancel() {
					confirmDialog.dismiss();
				}
			});
		}
		confirmDialog.show();
	}

	/**
	 * Runs after the server has deleted the account. It tries the cloud store deletion up to twice
	 * and logs the outcome. After 2000 ms on the UI thread it dismisses loading, shows success and
	 * finishes with result 1001, whatever the cloud deletion returned.
	 */
	private void deleteAccount(final String username){
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// retry the cloud store cleanup once if the first attempt fails
				boolean success = CloudStoreHelper.deleteAccount(username, true);
				if(!success){
					success = CloudStoreHelper.deleteAccount(username, true);
				}
				
				AppLogger.log("BizCloudStoreUtil DeleteAccount "+username+"  "+success);
				
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissLoadingDialog();
						ToastUtil.show(DeleteAccountActivity.this, R.string.delete_account_suc);
						// DeleteAccountExplainActivity passes this 1001 result on to its own
						// caller.
						DeleteAccountActivity.this.setResult(1001);
						DeleteAccountActivity.this.finish();
					}
				},2000);
			}
		});
	}
}
