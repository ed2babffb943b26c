/*
 * Keeps all of TableCodeFragment's behaviour and only swaps in the simple-mode layout.
 */
package com.order.pad.fragment.simple;

import com.order.pad.R;
import com.order.pad.fragment.TableCodeFragment;

public class SimpleTableCodeFragment extends TableCodeFragment {
    @Override
    public int setFragmentContentView() {
        return R.layout.simple_table_code_fragment;
    }
}
