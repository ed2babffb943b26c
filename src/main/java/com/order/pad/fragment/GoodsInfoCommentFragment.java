/*
 * Shows the comment screen's layout with no views bound, no listeners and no data. It answers
 * false to both base-class hooks, intent animation and title view, unlike the other fragments
 * here, which answer true for animation.
 */
package com.order.pad.fragment;

import android.os.Bundle;
import android.view.View;

import com.order.pad.R;
import com.order.pad.base.BaseProjectFragment;

/**
 * 评论界面
 */
public class GoodsInfoCommentFragment extends BaseProjectFragment {
    @Override
    public void post() {

    }

    @Override
    public void post(Object o) {
    }

    @Override
    public void onFragmentCreate() {


    }

    @Override
    public int setFragmentContentView() {
        return R.layout.goods_info_comment_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onFragmentActivityCreated() {


    }

    @Override
    public void setFragmentListener() {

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
