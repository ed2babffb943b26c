/*
 * Row holder built once through its constructor. There are no setters, so name, desc and icon stay
 * as given for the row's lifetime. icon is kept as an int. getFragment returns the fragment field
 * as it is held.
 */
package com.order.pad.model;

import com.order.pad.base.BaseFragment;

/**
 * A row of the settings list: title, description and icon. The page itself is chosen by the row's
 * position in SettingActivity, so no fragment is attached here.
 */
public class SettingModel {
    private String name;
    private String desc;
    private int icon;
    private BaseFragment fragment;

    public SettingModel(String name, String desc, int icon) {
        this.name = name;
        this.desc = desc;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getIcon() {
        return icon;
    }

    public BaseFragment getFragment() {
        return fragment;
    }
}
