/*
 * Supplies the nutrition layout with no title bar and no transition animation; every other
 * BaseProjectFragment hook is empty, so the layout is shown as inflated, with no data bound and no
 * listeners.
 */
package com.order.pad.fragment;

import android.os.Bundle;
import android.view.View;

import com.order.pad.R;
import com.order.pad.base.BaseProjectFragment;

public class GoodsInfoNutritionFragment extends BaseProjectFragment {
    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public int setFragmentContentView() {
        return R.layout.goods_info_nutrition_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {

    }

    @Override
    public void setFragmentListener() {

    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object o) {

    }

    @Override
    public void onFragmentActivityCreated() {

    }
}
