/*
 * Shows and refreshes the cached menu, special (opening) menu and store options. When the activity
 * is created, the init methods read JSON and flags from spImp, parse them with gson and fill the
 * labels. No network call happens at that point. Each refresh button sends a request through
 * McPosMenuUtils or McPosSettingUtils. On success the callback writes the result back into spImp,
 * runs the matching init method so the labels match the stored data, and records a millisecond
 * timestamp. The time picker and the switch store the daily refresh time and turn the alarm off or
 * on.
 */
package com.order.pad.fragment.setting;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.menu.McPosMenuUtils;
import com.order.pad.mcpos.utils.setting.McPosSettingUtils;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.OpeningCategoryModel;
import com.order.pad.model.UserModel;
import com.order.pad.sp.SpPublic;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every listener and init method uses the view fields, which stay null until findFragmentViewById
 * assigns them.
 */
public class MenuSettingFragment extends BaseProjectFragment {
    private TextView categoryInfo;
    private TextView specialCategoryInfo;
    private TextView menuInfo;
    private Button upMenuBtn;
    private Button restartBtn;
    private TextView specialMenuSettingInfo;
    private TextView specialMenuTimeInfo;
    private Switch updateSetupTimeSwitch;
    private Button upSpecialMenuBtn;

    /**
     * Holds the full menu that initMenuInfo last parsed; that method clears and replaces it, then
     * hands it to filterSpecialMenuData.
     */
    private List<CategoryModel> categoryModels;
    /**
     * Gson cannot take List<CategoryModel>.class because of erasure, so this TypeToken is needed;
     * initMenuInfo uses it for both the full menu and the special menu JSON.
     */
    private Type type = new TypeToken<List<CategoryModel>>(){}.getType();//获取List<CategoryModel>泛型
    /**
     * Used only by initOpeningInfo to parse the stored opening-menu JSON.
     */
    private Type typeOpening = new TypeToken<List<OpeningCategoryModel>>(){}.getType();//获取List<OpeningCategoryModel>泛型
    private Button upOptionBtn;
    private TextView optionInfo1;
    private TextView optionInfo2;
    private TextView optionInfo3;
    private TextView optionInfo4;
    private TextView optionInfo5;
    private TextView optionInfo6;
    private TextView optionInfo7;
    private RadioGroup radioLanguageRg;
    private RadioButton radioLanguageEnglish;
    private RadioButton radioLanguageChinese;

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.menu_setting_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        categoryInfo = (TextView) view.findViewById(R.id.categoryInfo);
        specialCategoryInfo = (TextView) view.findViewById(R.id.specialCategoryInfo);
        menuInfo = (TextView) view.findViewById(R.id.menuInfo);
        upMenuBtn = (Button) view.findViewById(R.id.upMenuBtn);
        restartBtn = (Button) view.findViewById(R.id.restartBtn);
        specialMenuSettingInfo = (TextView) view.findViewById(R.id.specialMenuSettingInfo);
        specialMenuTimeInfo = (TextView) view.findViewById(R.id.specialMenuTimeInfo);
        updateSetupTimeSwitch = (Switch) view.findViewById(R.id.updateSetupTimeSwitch);
        upSpecialMenuBtn = (Button) view.findViewById(R.id.upSpecialMenuBtn);
        upOptionBtn = (Button) view.findViewById(R.id.upOptionBtn);
        optionInfo1 = (TextView) view.findViewById(R.id.optionInfo1);
        optionInfo2 = (TextView) view.findViewById(R.id.optionInfo2);
        optionInfo3 = (TextView) view.findViewById(R.id.optionInfo3);
        optionInfo4 = (TextView) view.findViewById(R.id.optionInfo4);
        optionInfo5 = (TextView) view.findViewById(R.id.optionInfo5);
        optionInfo6 = (TextView) view.findViewById(R.id.optionInfo6);
        optionInfo7 = (TextView) view.findViewById(R.id.optionInfo7);
        radioLanguageRg = (RadioGroup) view.findViewById(R.id.radioLanguageRg);
        radioLanguageEnglish = (RadioButton) view.findViewById(R.id.radioLanguageEnglish);
        radioLanguageChinese = (RadioButton) view.findViewById(R.id.radioLanguageChinese);
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object s) {

    }

    @Override
    public void setFragmentListener() {
        //手动菜单刷新
        upMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMenuData();
            }
        });
        //手动特殊菜单刷新
        upSpecialMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSpecialMenuData();
            }
        });
        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the class that spImp returns as the main screen and finishes this one.
                jumpActivityAndFinish(spImp.getMainClass(), true);
            }
        });

        upOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOptionData();
            }
        });

        // Tapping the time label opens the picker; the chosen time is saved in showDateDialog.
        specialMenuTimeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        // Only a user tap fires a click listener, so the setChecked call in initOpeningInfo does
        // not start or stop the alarm or rewrite the preference.
        updateSetupTimeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch has already toggled when onClick runs, so this is the new state; the
                // alarm and the stored flag both follow it.
                boolean checked = updateSetupTimeSwitch.isChecked();
                setAlarm(checked);
                spImp.setMenuOpeningRefresh(checked);
            }
        });

        // The language is stored as an enum ordinal; any other checked id leaves the stored value
        // unchanged.
        radioLanguageRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioLanguageEnglish) {
                    spImp.setMenuLanguage(SpPublic.MENU_LANGUAGE_STATE.English.ordinal());
                } else if (checkedId == R.id.radioLanguageChinese) {
                    spImp.setMenuLanguage(SpPublic.MENU_LANGUAGE_STATE.Chinese.ordinal());
                }
            }
        });
    }

    @Override
    public void onFragmentCreate() {
    }

    @Override
    public void onFragmentActivityCreated() {
        // Fills the labels only from stored preferences; fresh data is loaded only by the buttons.
        initMenuInfo();
        initOpeningInfo();
        initOptionInfo(spImp.getUser());
        initMenuLanguage();
    }

    private void initMenuLanguage() {
        // A stored value that matches neither ordinal leaves both radio buttons unchecked.
        if (spImp.getMenuLanguage() == SpPublic.MENU_LANGUAGE_STATE.English.ordinal()) {
            radioLanguageEnglish.setChecked(true);
        } else if (spImp.getMenuLanguage() == SpPublic.MENU_LANGUAGE_STATE.Chinese.ordinal()) {
            radioLanguageChinese.setChecked(true);
        }
    }

    /**
     * 特殊菜单
     */
    private void getSpecialMenuData() {
        // The loading dialog shown here is dismissed in onComplete, not in the success or failure
        // branches.
        showSweetDialogLoading(loading);
        McPosMenuUtils.getInstance(getContext()).menuListCategoriesOpening(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String data, McPosBaseModel mcPosBaseModel) {
                // The raw data string is stored without changes, unlike getMenuData, which
                // normalises categories before saving; initOpeningInfo then parses it again for
                // display.
                spImp.setMenuOpeningData(mcPosBaseModel.data);
                initOpeningInfo();
                // The timestamp is only written on success, after the new data is stored.
                spImp.setMenuSpecialOpeningTime(String.valueOf(System.currentTimeMillis()));
                upMenuByUpAlar();
                showToast(mcPosBaseModel.msg);
            }


            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String data) {

            }

            @Override
            public void onFailureCallback(int errorCode, String errorInfo) {
                // Only the failure branch shows a message; authorization failure and the
                // single-argument success do nothing here.
                showToast(errorInfo);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    private void initOpeningInfo() {
        // With no stored data this returns early, so neither the label nor the switch changes.
        if (TextUtils.isEmpty(spImp.getMenuOpeningData())) {
            return;
        }
        // Gson returns null for the JSON text "null", which the next check turns into an empty
        // list, so the label reads "Category Available ：0".
        List<OpeningCategoryModel> openingCategoryModels = gson.fromJson(spImp.getMenuOpeningData(), typeOpening);
        if (openingCategoryModels == null) {
            //没特殊菜单
            openingCategoryModels = new ArrayList<>();
        }
        specialMenuSettingInfo.setText("Category Available ：" + openingCategoryModels.size());
        // The switch state comes from the stored refresh flag; as noted at the click listener,
        // this does not fire it.
        updateSetupTimeSwitch.setChecked(spImp.isMenuOpeningRefresh());
    }

    //菜单接口
    private void getMenuData() {
        showSweetDialogLoading(loading);
        McPosMenuUtils.getInstance(getContext()).menuList(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String data, McPosBaseModel mcPosBaseModel) {
                // Parses the returned menu into a local list, separate from the field, and fixes
                // it before storing.
                List<CategoryModel> categoryModels = gson.fromJson(mcPosBaseModel.data, new TypeToken<List<CategoryModel>>() {
                }.getType());
                for (int i = 0; i < categoryModels.size(); i++) {
                    // A category with no priority gets "999" and an empty name. For example, a
                    // category with priority null and name "Drinks" is stored as priority "999",
                    // name "".
                    if(categoryModels.get(i).getCuisine_priority()==null){
                        categoryModels.get(i).setCuisine_priority("999");
                        categoryModels.get(i).setCuisine_name("");
                    }

                }

                // Saves the normalised list, not the raw response, so initMenuInfo and later
                // readers see the fixed priorities.
                spImp.setMenuAllData(gson.toJson(categoryModels));
                initMenuInfo();
                spImp.setMenuDataTime(String.valueOf(System.currentTimeMillis()));
                upMenuByUpAlar();
                showToast(mcPosBaseModel.msg);
            }


            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String data) {

            }

            @Override
            public void onFailureCallback(int errorCode, String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    private void initMenuInfo() {

        // Clears the previous list in place before reassigning the field, so any holder of the old
        // list reference sees it emptied.
        if (categoryModels != null) {
            categoryModels.clear();
        }
        //判断是否有菜单数据
        if (TextUtils.isEmpty(spImp.getMenuAllData())) {
            categoryInfo.setText("Category：" + 0);
            menuInfo.setText("Menu：" + 0);
        } else {
            // Counts categories and adds up each category's menus. Two categories with 3 and 5
            // menus show "Category：2" and "Menu：8". An empty or null parse leaves both labels as
            // they were.
            categoryModels = gson.fromJson(spImp.getMenuAllData(), type);
            if (categoryModels != null && categoryModels.size() > 0) {
                categoryInfo.setText("Category：" + categoryModels.size());
                int menuNum = 0;
                for (CategoryModel categoryModel : categoryModels) {
                    menuNum = menuNum + categoryModel.getMenus().size();
                }
                menuInfo.setText("Menu：" + menuNum);
            }
        }
        // filterSpecialMenuData receives a non-null list, empty when nothing was parsed.
        if (categoryModels == null) {
            categoryModels = new ArrayList<>();
        }
        filterSpecialMenuData(categoryModels);
        // With no special data the method returns before setting the refresh time label, so the
        // label keeps its layout text.
        if (TextUtils.isEmpty(spImp.getMenuSpecialData())) {
            specialCategoryInfo.setText("Category Available：" + 0);
            return;
        }
        // The special menu is parsed with the same CategoryModel type as the full menu.
        List<CategoryModel> specialCategoryModels = gson.fromJson(spImp.getMenuSpecialData(), type);
        specialCategoryInfo.setText("Category Available：" + specialCategoryModels.size());
        specialMenuTimeInfo.setText("Update Setup Time (Daily)：" + spImp.getMenuSpecialRefreshTime());
    }

    private void getOptionData() {
        showSweetDialogLoading(loading);
        // Loads the store settings and copies each field into its own spImp key; the labels are
        // refreshed only after all of them are written.
        McPosSettingUtils.getInstance(getContext()).index(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String data, McPosBaseModel mcPosBaseModel) {
                //数据填充到类
                UserModel userModel = gson.fromJson(mcPosBaseModel.data, UserModel.class);
                //账户信息
                spImp.setUser(userModel);
                spImp.setReceiptRemark(userModel.getReceipt_remark());
                //商户编号
                spImp.setMid(userModel.getMid());
                //位置编号
                spImp.setLocationId(userModel.getLocation_id());
                //location链接
                spImp.setLocationUrl(userModel.getLocation_url());
                //绑定token
                spImp.setToken(userModel.getToken());
                //税务
                spImp.setTax(userModel.getTax());
                //打印ip和端口
                spImp.setPrintSet(gson.toJson(userModel.getPrint_set()));
                //返回小费数据保存
                spImp.setTip(gson.toJson(userModel.getTip_percentage()));
                // The flag is true only when tax_discount equals 0; any other value means tax
                // before discount.
                spImp.setTaxAfterDiscount(userModel.getTax_discount() == 0);
                // Only "1" enables the tips dialog; "0" and any other string disable it.
                if (userModel.getApp_tips_status().equals("1")) {
                    //开启小费弹窗
                    spImp.setTipsDialog(true);
                } else if (userModel.getApp_tips_status().equals("0")) {
                    //关闭小费弹窗
                    spImp.setTipsDialog(false);
                } else {
                    //默认关闭弹窗
                    spImp.setTipsDialog(false);
                }
                //Synopay支付开关
                spImp.setSynopay(userModel.getIsSynopay()==1);
                spImp.setLogOutTableDef(userModel.getIsLogOutTableDef()==1);

                //设置server options信息
                if (userModel.getServer_options() == null) {
                    // Gson would write a null field as the text "null", so a missing
                    // server_options is stored as an empty string.
                    spImp.setServerOptions("");
                } else {
                    spImp.setServerOptions(gson.toJson(userModel.getServer_options()));
                }

                // Must run after the setters above, because the tips, discount and payment labels
                // read the spImp flags just written rather than userModel.
                initOptionInfo(userModel);
                // The option timestamp is recorded only after the settings are stored and shown.
                spImp.setOptionDataTime(String.valueOf(System.currentTimeMillis()));
                showToast(mcPosBaseModel.msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String data) {

            }

            @Override
            public void onFailureCallback(int errorCode, String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    /**
     * Fills the labels from userModel and from spImp flags. On startup it gets spImp.getUser(), so
     * it shows the last stored account.
     */
    private void initOptionInfo(UserModel userModel) {
        optionInfo1.setText("Mid：" + userModel.getMid());
        optionInfo2.setText("LocationId：" + userModel.getLocation_id());
        optionInfo3.setText("Tax：" + userModel.getTax() + "%");
        // Each printer is shown as ip, colon, port, followed by " ; ". Two printers give
        // "ipA:portA ; ipB:portB ; ", with a trailing separator. A null list shows just the
        // prefix.
        if (userModel.getPrint_set() != null) {
            StringBuilder stringBuilder = new StringBuilder();
            if (userModel.getPrint_set().size() > 0) {
                for (int i = 0; i < userModel.getPrint_set().size(); i++) {
                    stringBuilder.append(userModel.getPrint_set().get(i).getPrint_ip());
                    stringBuilder.append(":");
                    stringBuilder.append(userModel.getPrint_set().get(i).getPrint_port());
                    stringBuilder.append(" ; ");
                }
            }
            optionInfo4.setText("Print List：" + stringBuilder.toString());
        } else {
            optionInfo4.setText("Print List：");
        }
        // These three labels show stored preferences, not userModel fields, so they match what
        // getOptionData last saved.
        optionInfo5.setText("Tips：" + (spImp.isTipsDialog() ? "Enable" : "Disabled"));
        optionInfo6.setText("Discount Model：" + (spImp.isTaxAfterDiscount() ? " Tax after discount" : "Tax before discount"));
        optionInfo7.setText("WeChatPay & AliPay："+(!spImp.isSynopay() ? "Disabled" : "Enable"));
    }


    /**
     * 展示时间选择框
     */
    private void showDateDialog() {
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        // Opens in 24-hour mode at the current hour and minute.
        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                //设置当前loadTime到对应的TextView
                String hourStr = String.valueOf(hourOfDay);
                String minteStr = String.valueOf(minute);
                // Pads each part to two digits: 9 h 5 min gives "09:05". The same HH:mm text is
                // shown and stored.
                if (hourOfDay < 10) {
                    hourStr = "0" + hourOfDay;
                }
                if (minute < 10) {
                    minteStr = "0" + minute;
                }
                specialMenuTimeInfo.setText("Update Setup Time (Daily)：" + hourStr + ":" + minteStr);
                // The saved string is what initMenuInfo later shows next to the special menu
                // count.
                spImp.setMenuSpecialRefreshTime(hourStr + ":" + minteStr);
                // Turning the alarm off and, when daily refresh is on, back on replaces the one
                // that was set before.
                boolean refresh = spImp.isMenuOpeningRefresh();
                setAlarm(false);
                if (refresh) {
                    setAlarm(true);
                }
            }
        }, calendar.getTime().getHours(), calendar.getTime().getMinutes(), true).show();
    }

}
