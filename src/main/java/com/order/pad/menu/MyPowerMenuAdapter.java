/*
 * Builds each row of a PowerMenu popup from MyPowerMenuItem entries. getView reuses the row view
 * passed in when there is one, or else inflates my_power_menu_item, and then writes the item's
 * title into that row's title TextView.
 */
package com.order.pad.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.order.pad.R;
import com.skydoves.powermenu.MenuBaseAdapter;

public class MyPowerMenuAdapter extends MenuBaseAdapter<MyPowerMenuItem> {

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();

        // A null view means no row is available for reuse. Passing false to inflate keeps the new
        // row from being attached to viewGroup, because the list attaches the returned view
        // itself.
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.my_power_menu_item, viewGroup, false);
        }

        MyPowerMenuItem item = (MyPowerMenuItem)getItem(index);

        // set item title at the item view.
        TextView title = (TextView) view.findViewById(R.id.title);

        title.setText(item.getTitle());

        return view;
    }
}
