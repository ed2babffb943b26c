/*
 * Hosts the dish screen of simple mode. On a first creation it copies the caller's extra "0" into
 * a new SimpleMenuInfoFragment placed in orderInfoView. Everything else comes from the layout.
 */
package com.order.pad.activity.simple;

import android.os.Bundle;

import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.fragment.simple.SimpleMenuInfoFragment;

/**
 * One dish in simple mode: its options, sizes and quantity (SimpleMenuInfoFragment, given the
 * dish under key "0") beside the order so far (SimpleMenuOrderFragment, held by the layout).
 */
public class SimpleGoodsInfoActivity extends BaseFragmentProjectActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets the fragment back from the fragment manager, so it is added
        // only when there is no saved state.
        if (savedInstanceState == null) {
            SimpleMenuInfoFragment simpleMenuInfoFragment = new SimpleMenuInfoFragment();
            Bundle bundle = new Bundle();
            // The extra is passed on as it is, so the fragment sees null if the caller set none.
            bundle.putSerializable("0", getIntent().getSerializableExtra("0"));
            simpleMenuInfoFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.orderInfoView, simpleMenuInfoFragment).commit();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.simple_goods_info_activity);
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
