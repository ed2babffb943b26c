/*
 * Factory contract that builds the item view for an entity inside a given parent.
 */
package com.order.pad.payment.util.adapter;

import android.view.ViewGroup;

public interface ViewCreator {

    CommonItemView createView(ViewGroup parent);
}
