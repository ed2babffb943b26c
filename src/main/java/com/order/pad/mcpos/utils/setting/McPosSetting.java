/*
 * Action path strings McPosSettingUtils uses for settings and POS requests.
 */
package com.order.pad.mcpos.utils.setting;

public class McPosSetting {

    public static final String SETTING_INDEX_ACTION = "Setting/index";

    public static final String POS_ACTION = "Pos";
}
