/*
 * Uploads a new Firebase token to the merchant backend and saves it as the current token in
 * preferences only when the upload succeeds. onHandleIntent reads the token from the intent and
 * passes it through the Handler to upDataToken.
 */
package com.order.pad.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.order.pad.MyApp;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.merchant.McPosMerchantUtils;
import com.order.pad.sp.SpImp;

/**
 * 名称：UpDataNewTokenService
 * 说明：更新Token
 */
public class UpDataNewTokenService extends McPosIntentService {
    /**
     * Extra keys. PARA_0 has the same value as MyFirebaseMessagingService.PARA_0, the key the
     * token is sent under.
     */
    public static final String PARA_0 = "0";
    public static final String PARA_1 = "1";
    public static final String PARA_2 = "2";
    public static final String PARA_3 = "3";
    public static final String PARA_4 = "4";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int menu = msg.arg1;
            if (menu == 1) {//更新Token
                String newToken = (String) msg.obj;
               upDataToken(newToken);
            }
        }
    };
    private SpImp spImp = SpImp.getInstance(MyApp.getInstance().getApplicationContext());

    public UpDataNewTokenService(String name) {
        super(name);
    }

    public UpDataNewTokenService() {
        super("UpDataNewTokenService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        System.out.println("菜单Token");
        final String newToken = intent.getStringExtra(PARA_0);
        // A missing or empty token ends the work before any request is made.
        if (TextUtils.isEmpty(newToken)) {
            return;
        }
        Message message = new Message();
        message.arg1 = 1;
        // The token rides in msg.obj, and arg1 1 selects the upload branch in handleMessage.
        message.obj = newToken;
        handler.sendMessage(message);
    }

    /**
     * 上传Token
     *
     * @param newToken
     */
    private void upDataToken(final String newToken) {
        McPosMerchantUtils.getInstance(this).merchantEditAppToken
                (newToken, "0", new McPosHttpCallback() {
                    @Override
                    public void onSuccessCallback(String tag, McPosBaseModel mcPosBaseModel) {
                        // Saved only on success, so after a failed upload preferences keep the
                        // previous token.
                        spImp.setFirebaseToken(newToken);
                    }

                    @Override
                    public void onAuthorizationFailureCallback() {

                    }

                    // Failures are ignored; nothing in this class retries the upload.
                    @Override
                    public void onFailureCallback(int statuses, String msg) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSuccessCallback(String data) {

                    }
                });
    }
}
