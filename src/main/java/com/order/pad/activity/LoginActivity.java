/*
 * Signs a merchant in: the login button first fetches a Firebase instance-ID token, then sends the
 * user name, password and token through McPosMerchantUtils. On success the returned user data is
 * copied field by field into spImp preferences, and the app goes to the main class when an
 * authorization code (getKs) is already stored, or otherwise opens SettingActivity for a result
 * that onActivityResult handles. Saved credentials are pre-filled, and a soft keyboard listener
 * hides the title bar while the keyboard is up.
 */
package com.order.pad.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jfc.app.customviewlibs.utils.SoftKeyBoardListener;
import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.merchant.McPosMerchantUtils;
import com.order.pad.model.UserModel;
import com.order.pad.sp.order.OrderSpImp;

public class LoginActivity extends BaseFragmentProjectActivity {

    private LinearLayout titleLin;
    private EditText userNameEd, passwordEd;
    private Button loginBtn;
    private SoftKeyBoardListener softKeyBoardListener;
    private TranslateAnimation mHiddenAction, mShowAction;

    @Override
    public void setContentView() {
        setContentView(R.layout.login_activity);
    }

    @Override
    public void findViewById() {
        // mShowAction slides the view from two of its own heights above down into place over 500
        // ms; mHiddenAction is the reverse movement.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -2.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -2.0f);
        mHiddenAction.setDuration(500);
        titleLin = findViewById(R.id.titleLin);
        userNameEd = findViewById(R.id.userNameEd);
        passwordEd = findViewById(R.id.passwordEd);
        loginBtn = findViewById(R.id.loginBtn);
        // Pre-fills the credentials saved by the last successful login.
        userNameEd.setText(spImp.getUserName());
        passwordEd.setText(spImp.getUserPwd());
    }

    @Override
    public void setListener() {
        softKeyBoardListener = new SoftKeyBoardListener(this);
        //设置软键盘的监听
        SoftKeyBoardListener.setListener(LoginActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Hides the title so the form has room above the keyboard.
                titleLin.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                // Slides the title back in from above once the keyboard closes.
                titleLin.startAnimation(mShowAction);
                titleLin.setVisibility(View.VISIBLE);
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initFirebaseId();
            }
        });
    }

    /**
     * The loading dialog opened here is closed either by a failed field check in login or by the
     * request's onComplete.
     */
    private void initFirebaseId() {
        showSweetDialogLoading(loading);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull final Task<InstanceIdResult> task) {
                        // A failed token fetch does not block sign-in; login goes ahead with an
                        // empty token.
                        if (!task.isSuccessful()) {
                            Log.w("CategoryActivity", "getInstanceId failed", task.getException());
                            login("");
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        login(token);
                    }
                });
    }

    /**
     * 登录
     */
    private void login(String token) {
        // Stored before the field checks, so even an attempt with an empty field records the
        // token.
        spImp.setFirebaseToken(token);
        // Fields are checked after trimming; each early return has to close the loading dialog
        // itself because no request will run to close it.
        if (TextUtils.isEmpty(userNameEd.getText().toString().trim())) {

            showToast("Please enter your user name");
            dismissSweetAlertLoadingDialog();
            return;
        }
        if (TextUtils.isEmpty(passwordEd.getText().toString().trim())) {
            showToast("Please enter the password");
            dismissSweetAlertLoadingDialog();
            return;
        }
        McPosMerchantUtils.getInstance(LoginActivity.this).merchantLogin(userNameEd.getText().toString().trim(), passwordEd.getText().toString().trim(), token, new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String data) {

            }

            @Override
            public void onSuccessCallback(String data, McPosBaseModel baseModel) {
                // The server's data payload is parsed into UserModel and every field the app needs
                // later is saved to preferences, including the trimmed credentials used for
                // pre-filling.
                UserModel userModel = gson.fromJson(baseModel.data, UserModel.class);
                spImp.setUser(userModel);
                spImp.setLocationId(userModel.getLocation_id());
                spImp.setLocationUrl(userModel.getLocation_url());
                spImp.setToken(userModel.getToken());
                spImp.setTax(userModel.getTax());
                spImp.setName(userModel.getLocation_name());
                spImp.setSuperPwd(userModel.getSuper_pwd());
                spImp.setUserName(userNameEd.getText().toString().trim());
                spImp.setUserPwd(passwordEd.getText().toString().trim());
                spImp.setReceiptRemark(userModel.getReceipt_remark());
                // The server sends these flags as integers: 1 gives true, any other value false.
                spImp.setSynopay(userModel.getIsSynopay() == 1 ? true : false);
                spImp.setLogOutTableDef(userModel.getIsLogOutTableDef() == 1 ? true : false);
                // A missing server_options is stored as an empty string so the saved value is
                // never null.
                if (userModel.getServer_options() == null) {
                    spImp.setServerOptions("");
                } else {
                    spImp.setServerOptions(gson.toJson(userModel.getServer_options()));
                }
                // Without an authorization code the user is sent to SettingActivity with request
                // code 2000 to enter one.
                if (!TextUtils.isEmpty(spImp.getKs())) {
                    jumpActivityAndFinish(spImp.getMainClass());
                } else {
                    onStartActivityForResult(2000, SettingActivity.class, "0", "AuthCodeTag");
                }
                // Runs on every successful login, after navigation has been started.
                OrderSpImp.getInstance(getBaseContext()).setCuisineLevel(9999);
            }

            @Override
            public void onFailureCallback(int errorType, String message) {
                // Only shows the message; the loading dialog is closed in onComplete.
                showToast(message);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After SettingActivity returns, the authorization code is checked again; if it is still
        // empty the user stays on this screen with a prompt.
        switch (requestCode) {
            case 2000:
                if (!TextUtils.isEmpty(spImp.getKs())) {
                    jumpActivityAndFinish(spImp.getMainClass());
                } else {
                    showToast("Please fill in the authorization code.");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
