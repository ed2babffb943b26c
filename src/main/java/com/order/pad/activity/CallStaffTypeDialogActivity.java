/*
 * Shows a compact dialog-style list of option strings parsed from the stored server options JSON,
 * and returns the tapped string to the caller. The list adapter reports taps through the callback
 * field, which passes the string to callStaffToByNote; that method sets an OK result and closes
 * the screen. The cancel button and a touch outside the window close it without setting a result
 * here.
 */
package com.order.pad.activity;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.adapter.CallStaffTypeListAdapter;
import com.order.pad.base.BaseFragmentProjectActivity;

import java.lang.reflect.Type;
import java.util.List;

public class CallStaffTypeDialogActivity extends BaseFragmentProjectActivity {

    private ListView myListView;
    private Button cancelBtn;
    /**
     * Gson needs this captured TypeToken to build a List<String>, because generic type arguments
     * are erased at runtime.
     */
    private Type type = new TypeToken<List<String>>(){}.getType();
    private CallStaffTypeListAdapter callStaffTypeListAdapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.call_staff_type_dialog_activity);
    }

    @Override
    public void findViewById() {

        initDialogAttribute();

        myListView = findViewById(R.id.myListView);
        cancelBtn = findViewById(R.id.cancelBtn);

        // Gson returns null here when the stored options string is null or empty, and the adapter
        // is then built with that null list.
        List<String> lists =  gson.fromJson(spImp.getServerOptions(), type);
        callStaffTypeListAdapter = new CallStaffTypeListAdapter(CallStaffTypeDialogActivity.this,lists,callback);
        myListView.setAdapter(callStaffTypeListAdapter);

    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Sizes the window to its content and removes the decor padding so the screen shows as a small
     * dialog.
     */
    private void initDialogAttribute(){
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        this.setFinishOnTouchOutside(true);
    }

    /**
     * Field initializers run at construction, before findViewById, so this callback is already set
     * when the adapter receives it.
     */
    private CallStaffTypeListAdapter.ConnectCallback callback = new CallStaffTypeListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, String str) {
            callStaffToByNote(str);
        }
    };

    private void callStaffToByNote(String str){
        Intent intent = new Intent();
        // The chosen option goes back under extra key "0" together with RESULT_OK.
        intent.putExtra("0",str);
        setResult(RESULT_OK,intent);
        finishActivity();
    }

    @Override
    public void setListener() {


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }
}
