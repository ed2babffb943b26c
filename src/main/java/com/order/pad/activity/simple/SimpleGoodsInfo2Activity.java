/*
 * Hosts the dish screen of the send-at-once flow. On a first creation it copies the dish extra "0"
 * into a new SimpleMenuInfo2Fragment placed in orderInfoView. sendOrder replaces this screen with
 * OrderInfoBySendActivity. The views are owned by the fragments, so findViewById and setListener
 * stay empty.
 */
package com.order.pad.activity.simple;

import android.os.Bundle;

import com.order.pad.R;
import com.order.pad.activity.OrderInfoBySendActivity;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.fragment.simple.SimpleMenuInfo2Fragment;

/**
 * One dish in simple mode that is sent at once: SimpleMenuInfo2Fragment (given the dish under key
 * "0") adds it and goes on to OrderInfoBySendActivity; SimpleMenuOrder2Fragment, held by the
 * layout, sends the order as it stands through sendOrder().
 */
public class SimpleGoodsInfo2Activity extends BaseFragmentProjectActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment with its arguments, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            SimpleMenuInfo2Fragment simpleMenuInfo2Fragment = new SimpleMenuInfo2Fragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("0", getIntent().getSerializableExtra("0"));
            simpleMenuInfo2Fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.orderInfoView, simpleMenuInfo2Fragment).commit();
        }
    }

    /**
     * Sends the order as it stands: OrderInfoBySendActivity sends it to the kitchen on opening.
     */
    public void sendOrder() {
        // This screen is finished, so going back from the order screen does not return to the
        // dish.
        jumpActivityAndFinish(OrderInfoBySendActivity.class);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.simple_goods_info2_activity);
    }

    @Override
    public void findViewById() {
    }

    @Override
    public void setListener() {
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
