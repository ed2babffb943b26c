/*
 * Contract for an item view that exposes its View and renders one entity into it.
 */
package com.order.pad.payment.util.adapter;

import android.view.View;

public interface CommonItemView<T extends RenderEntity> {

    View getView();

    void render(T data);
}
