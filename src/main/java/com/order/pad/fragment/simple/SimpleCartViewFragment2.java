/*
 * The same cart view behaviour as its parent, built from the simple_cart_view_fragment2 layout.
 */
package com.order.pad.fragment.simple;

import com.order.pad.R;
import com.order.pad.fragment.CartViewFragment;

public class SimpleCartViewFragment2 extends CartViewFragment {

    @Override
    public int setFragmentContentView() {
        return R.layout.simple_cart_view_fragment2;
    }


}
