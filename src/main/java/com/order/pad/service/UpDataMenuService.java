/*
 * Refreshes the cached menu whenever the service is started, whatever the intent contains. Work
 * runs as a chain of Handler messages. Message 1 fetches the full category list, stores it,
 * rebuilds the category table and splits regular from special-time categories. Only on success
 * does it post message 2, which fetches the special opening-time data, stores it, broadcasts
 * refresh_menu and starts DayAlarmService. A failed request ends the chain silently because the
 * failure callbacks are empty.
 */
package com.order.pad.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.order.pad.alarm.DayAlarmService;
import com.order.pad.db.category.CategoryDao;
import com.order.pad.db.category.CategoryDaoImp;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.menu.McPosMenuUtils;
import com.order.pad.model.CategoryModel;
import com.order.pad.sp.SpImp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UpDataMenuService extends McPosIntentService {
    /**
     * Gson type for the stored full-menu JSON, used when initMenuInfo reads it back.
     */
    private Type type = new TypeToken<List<CategoryModel>>() {
    }.getType();
    /**
     * Bound to the thread that constructs the service, so both menu requests start from there
     * rather than from the IntentService worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int menu = msg.arg1;
            // 1: 获取菜单，2: 获取特殊菜单
            if (menu == 1) {
                getMenuData();
            } else if (menu == 2) {
                getSpecialMenuData();
            }
        }
    };
    private Gson gson = new Gson();
    private SpImp spImp = SpImp.getInstance(this);
    private CategoryDao categoryDao = new CategoryDaoImp(com.order.pad.MyApp.getInstance()); // the service has no context yet here

    public UpDataMenuService(String name) {
        super(name);
    }

    public UpDataMenuService() {
        super("UpDataMenuService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent and its push body are not read; every start triggers a full refetch.
        Log.e("Service", "Ok we're getting somewhere");
        Message message = new Message();
        message.arg1 = 1;
        handler.sendMessage(message);
    }

    /**
     * 获取菜单数据
     * 获取菜单数据的同时，把cate数据存入数据库
     */
    private void getMenuData() {
        McPosMenuUtils.getInstance(this, true).menuList(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String tag, McPosBaseModel mcPosBaseModel) {
                List<CategoryModel> categoryModels = gson.fromJson(mcPosBaseModel.data, new TypeToken<List<CategoryModel>>() {
                }.getType());
                // Each category with a null cuisine_priority gets priority "999" and an empty
                // cuisine_name before the list is saved.
                for (int i = 0; i < categoryModels.size(); i++) {
                    if (null == categoryModels.get(i).getCuisine_priority()) {
                        categoryModels.get(i).setCuisine_priority("999");
                        categoryModels.get(i).setCuisine_name("");
                    }
                }
                // Saved before initMenuInfo runs, because that method reads the list back from
                // preferences rather than from categoryModels.
                spImp.setMenuAllData(gson.toJson(categoryModels));

                initMenuInfo();
                spImp.setMenuRefresh(true);
                spImp.setMenuDataTime(String.valueOf(System.currentTimeMillis()));
                /**
                 * 获取特殊菜单
                 */
                Message message = new Message();
                // The special-menu request starts only after the full menu has been saved and
                // split.
                message.arg1 = 2;
                handler.sendMessage(message);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onFailureCallback(int statues, String msg) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccessCallback(String data) {

            }
        });
    }

    /**
     * 获取特殊菜单
     * 特定时间段包含菜单
     */
    private void getSpecialMenuData() {
        McPosMenuUtils.getInstance(this, true).menuListCategoriesOpening(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String tag, McPosBaseModel mcPosBaseModel) {
                // The opening data is stored as the raw response string, without parsing.
                spImp.setMenuOpeningData(mcPosBaseModel.data);
                spImp.setMenuSpecialOpeningTime(String.valueOf(System.currentTimeMillis()));
                // Reached only on success, so refresh_menu goes out after both menu sets are
                // stored.
                upMenuByUpAlar();//刷新菜单
                System.out.println(mcPosBaseModel.msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onFailureCallback(int statues, String msg) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccessCallback(String data) {

            }
        });
    }


    private void initMenuInfo() {
        /**
         * 获取菜单，过滤出特殊时间段菜单
         */
        List<CategoryModel> mcPosBaseModel = gson.fromJson(spImp.getMenuAllData(), type);
        filterSpecialMenuData(mcPosBaseModel);
    }

    /**
     * 过滤特殊时间段菜单
     *
     * @param mcPosBaseModel
     * @return
     */
    protected List<CategoryModel> filterSpecialMenuData(List<CategoryModel> mcPosBaseModel) {
        // Example: open_status values 0, 2, 0 put the first and third categories in menuList and
        // the second in menuOpeningList. Any non-zero status counts as special.
        List<CategoryModel> menuList = new ArrayList<>();
        List<CategoryModel> menuOpeningList = new ArrayList<>();//特殊时间段菜单
        // The table is wiped and refilled with the whole list, special-time entries included, so
        // it mirrors the latest fetch.
        categoryDao.cleanCategory();
        categoryDao.insertCategory(mcPosBaseModel);
        for (int i = 0; i < mcPosBaseModel.size(); i++) {
            if (mcPosBaseModel.get(i).getOpen_status() == 0) {
                menuList.add(mcPosBaseModel.get(i));
            } else {
                menuOpeningList.add(mcPosBaseModel.get(i));
            }
        }
        // Both lists are overwritten on each call; an empty list is stored as "[]".
        spImp.setMenuData(gson.toJson(menuList));
        spImp.setMenuSpecialData(gson.toJson(menuOpeningList));
        return menuList;
    }

    /**
     * 菜单刷新，并启动定时服务
     */
    protected void upMenuByUpAlar() {
        spImp.setMenuRefresh(true);
        // The broadcast is limited to this app's package. DayAlarmService is started with a plain
        // startService call.
        sendBroadcast(new Intent("refresh_menu").setPackage(getPackageName()));
        startService(new Intent(this, DayAlarmService.class));
    }
}
