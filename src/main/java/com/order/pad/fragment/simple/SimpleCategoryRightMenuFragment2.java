/*
 * Keeps the back button visible by ignoring any requested visibility value.
 */
package com.order.pad.fragment.simple;

public class SimpleCategoryRightMenuFragment2 extends SimpleCategoryRightMenuFragment {

    @Override
    public void setBackBtnVisibility(boolean visibility) {
        super.setBackBtnVisibility(true);
    }
}
