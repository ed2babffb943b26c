/*
 * Supplies the inherited cart view fragment with the simple_cart_view_fragment layout.
 */
package com.order.pad.fragment.simple;

import com.order.pad.R;
import com.order.pad.fragment.CartViewFragment;

public class SimpleCartViewFragment extends CartViewFragment {

    @Override
    public int setFragmentContentView() {
        return R.layout.simple_cart_view_fragment;
    }


}
