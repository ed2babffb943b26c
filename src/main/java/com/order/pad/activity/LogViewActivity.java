/*
 * Shows one log entry, passed in as a JSON string, as indented text with a back button that closes
 * the screen. onCreate stores the string, findViewById formats it with printJson into logTv, and
 * setListener wires the back button.
 */
package com.order.pad.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.model.LogModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogViewActivity extends BaseFragmentProjectActivity {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private String logJson;
    private LogModel logModel;
    private TextView leftText, logTv;
    private ImageButton leftBtn;

    @Override
    public void setContentView() {
        setContentView(R.layout.log_view_activity);
    }

    @Override
    public void findViewById() {
        leftText = findViewById(R.id.leftText);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
        // switched back on afterwards.
        leftText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        leftText.getPaint().setAntiAlias(true);
        leftBtn = findViewById(R.id.leftBtn);
        logTv = findViewById(R.id.logTv);
        logTv.setText(printJson(logJson));
    }

    @Override
    public void setListener() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read before super.onCreate because findViewById formats logJson and needs
        // it set by then.
        logJson = getIntent().getStringExtra("0");
        super.onCreate(savedInstanceState);
    }

    /**
     * Pretty-prints with 4-space indents, and returns the input unchanged if it starts with
     * neither { nor [ or fails to parse. A null input throws inside the try and comes back as
     * null.
     */
    public String printJson(String json) {
        String message = json;
        try {
            if (json.startsWith("{")) {
                logModel = gson.fromJson(json, LogModel.class);
                JSONObject jsonObject = new JSONObject(json);
                // A nested JSON string in actionResultData is parsed back into an object or array.
                // For example, "{\"a\":1}" then prints as an indented block instead of one escaped
                // string.
                if (!TextUtils.isEmpty(logModel.getActionResultData())) {
                    if (logModel.getActionResultData().startsWith("{")) {
                        jsonObject.put("actionResultData", new JSONObject(logModel.getActionResultData()));
                    } else if (logModel.getActionResultData().startsWith("[")) {
                        jsonObject.put("actionResultData", new JSONArray(logModel.getActionResultData()));
                    }
                }
                message = jsonObject.toString(4);
            } else if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                message = jsonArray.toString(4);
            }
        } catch (Exception e) {
        }
        return message;
    }
}
