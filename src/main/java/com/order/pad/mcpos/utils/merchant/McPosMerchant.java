package com.order.pad.mcpos.utils.merchant;

/**
 * Merchant API
 */
public class McPosMerchant {
    /// Merchant
    public static final String MERCHANT_ACTION = "Merchant";
    /// Merchant 檢查設備是否有效
    public static final String MERCHANT_CHECK_MACHINE_ACTION = "Merchant/checkmachine";
    /// Merchant 修改 App Token
    public static final String MERCHANT_EDIT_APP_TOKEN_ACTION = "Merchant/editapptoken";
    /// Merchant 上传信息
    public static final String MERCHANT_SAVE_DATA_ACTION = "Merchant/savedata";
    /// Merchant 版本更新信息
    public static final String MERCHANT_UPGRADE_ACTION = "Merchant/upgrade";
}
