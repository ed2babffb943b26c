/*
 * Edits two stored settings. The server URL is saved only through saveServerUrl, after it is
 * checked; the host switch is saved on every tap. onFragmentActivityCreated loads both into the
 * views, so the screen opens on the stored values. The other lifecycle and post hooks are empty.
 */
package com.order.pad.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.order.pad.R;
import com.order.pad.base.BaseProjectFragment;

import okhttp3.HttpUrl;

/**
 * Host settings: the back-end (POS server) address every McPos request goes to, and the host
 * switch. Both are kept in spImp.
 */
public class HostSettingFragment extends BaseProjectFragment {

    private EditText serverUrlEd;
    private Switch switchHost;
    private Button saveBtn;

    @Override
    public int setFragmentContentView() {
        return R.layout.host_setting_fragment;
    }

    @Override
    public void findFragmentViewById(View mView, Bundle savedInstanceState) {
        serverUrlEd = mView.findViewById(R.id.serverUrlEd);
        switchHost = mView.findViewById(R.id.switchHost);
        saveBtn = mView.findViewById(R.id.saveBtn);
    }

    @Override
    public void setFragmentListener() {
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveServerUrl();
            }
        });
        switchHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click listener fires only on user taps, so setChecked in
                // onFragmentActivityCreated does not write the value back.
                spImp.setHost(switchHost.isChecked());
            }
        });
    }

    /**
     * The address must be an http or https URL, e.g. "http://127.0.0.1:8080/"; a "/" is added at
     * the end so actions can be appended.
     */
    private void saveServerUrl() {
        String url = serverUrlEd.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            showToast("Please enter the server address");
            return;
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        // HttpUrl.parse returns null for anything that is not an http or https URL, so
        // "host:8080/" without a scheme is rejected and nothing is saved.
        if (HttpUrl.parse(url) == null) {
            showToast("The server address is invalid");
            return;
        }
        spImp.setServerUrl(url);
        // The field is refreshed so that it shows the value with the slash added.
        serverUrlEd.setText(url);
        showToast("successful");
    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public void onFragmentActivityCreated() {
        // The stored URL is shown as saved, with its trailing slash.
        serverUrlEd.setText(spImp.getServerUrl());
        switchHost.setChecked(spImp.isHost());
    }

    @Override
    public void post(Object data) {

    }

    @Override
    public void post() {

    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }
}
