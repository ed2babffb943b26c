/*
 * Hosts a PaymentFragment full screen inside main_fragment_container and ignores key presses while
 * it is shown. onCreate prepares the fragment manager and a transaction. findViewById either
 * reuses a PaymentFragment already in the container or adds a new one through that transaction.
 */
package com.order.pad.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.payment.PaymentFragment;

public class PayLoadingActivity extends BaseFragmentProjectActivity{
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private PaymentFragment paymentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById reads both fields, so they are assigned before super.onCreate and anything
        // the base class runs during creation.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.pay_loading_activity);
    }

    @Override
    public void findViewById() {
        // When the activity is recreated, the fragment manager restores the earlier fragment.
        // Reusing it avoids stacking a second PaymentFragment in the container.
        if (fragmentManager.findFragmentById(R.id.main_fragment_container) instanceof PaymentFragment) {
            paymentFragment = (PaymentFragment) fragmentManager.findFragmentById(R.id.main_fragment_container);
            return;
        }
        paymentFragment = new PaymentFragment();
        fragmentTransaction.add(R.id.main_fragment_container, paymentFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void setListener() {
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
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the Activity's own onKeyDown
        // handling never runs here.
        return false;
    }

}
