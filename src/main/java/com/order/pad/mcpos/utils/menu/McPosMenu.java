package com.order.pad.mcpos.utils.menu;

/**
 * Menu API
 */
public class McPosMenu {
    /// 菜单
    public static final String MENU_LIST_ACTION = "menulist";
    /// Menu List 時段
    public static final String MENU_LIST_CATEGORIES_OPENING_ACTION = "Menulist/categories_opening";
    /// Menu List 桌號
    public static final String MENU_LIST_TABLE_ACTION = "Menulist/menus_table";
}
