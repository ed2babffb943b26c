/*
 * Shows one dish category as a four-column grid whose tapped dishes open a goods detail screen.
 * When the host activity is created, the selected category stored as JSON in spImp is parsed into
 * categoryModel and its name and dish count go into the title. Every resume reloads that category
 * from categoryDao by its id and builds a new grid adapter from the fresh dish list, so nothing is
 * drawn until a selected category has been stored. Taps come back through callback, which picks
 * the detail screen by the order-print setting.
 */
package com.order.pad.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.activity.GoodsInfoActivity;
import com.order.pad.activity.GoodsInfoOrderPrintActivity;
import com.order.pad.adapter.LastDividerItemDecoration3;
import com.order.pad.adapter.MenuGridAdapter;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.MenuModel;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MenuGridFragment extends BaseProjectFragment{
    /** 分类 */
    private TextView categoryName;
    /** 菜单RecyclerView */
    private RecyclerView menuRecyclerView;
    /** 分类菜品集合 */
    private CategoryModel categoryModel;
    /** 适配器 */
    private MenuGridAdapter menuGridAdapter;

    /**
     * Gson type for CategoryModel, used to parse the stored selection JSON.
     */
    private Type type = new TypeToken<CategoryModel>() {
    }.getType();

    @Override
    public int setFragmentContentView() {
        return R.layout.menu_grid_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        //初始化控件
        menuRecyclerView = view.findViewById(R.id.menuRecyclerView);
        categoryName = view.findViewById(R.id.categoryName);
    }

    @Override
    public void setFragmentListener() {

    }

    @Override
    public void onFragmentActivityCreated() {
        //如果选中菜单菜品不为空
        if (!TextUtils.isEmpty(spImp.getMenuSelectedData())) {
            // A selection is parsed only when one is stored; with none, categoryModel stays null
            // and onResumeView returns without drawing.
            initMenuSelectedData(spImp.getMenuSelectedData());
        }
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public void onFragmentCreate() {

    }

    /**
     * 初始化选中菜单的菜品数据
     */
    private void initMenuSelectedData(String menuSelectedData) {
        categoryModel = gson.fromJson(menuSelectedData, type);
        // The title is set only when the parsed category has at least one dish. For a category
        // named X with 12 dishes it reads "X（12）", with the name picked for the current language
        // by OrderManage.
        if (categoryModel != null && categoryModel.getMenus() != null && categoryModel.getMenus().size() > 0) {
            categoryName.setText(OrderManage.getCategoryNameByLanguage(getContext(), categoryModel) + "（" + categoryModel.getMenus().size() + "）");
        }
    }

    /**
     * 初始化选中菜单的菜品数据
     */
    private void initMenuSelectedData(CategoryModel categoryModel) {
        // Unlike the string overload, categoryModel is replaced only when the reloaded category
        // has dishes, so a null or empty database result keeps the previous list and title.
        if (categoryModel != null && categoryModel.getMenus() != null && categoryModel.getMenus().size() > 0) {
            this.categoryModel = categoryModel;
            categoryName.setText(OrderManage.getCategoryNameByLanguage(getContext(), categoryModel) + "（" + categoryModel.getMenus().size() + "）");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeView();
    }

    /**
     * 获取菜单Adapter
     */
    private void onResumeView() {
        // With nothing stored there is no category id to reload by, so the grid stays empty.
        if (categoryModel == null) {
            return;
        }
        if (categoryModel != null) {
            // Reloading on every resume lets dish changes made on other screens show when the user
            // comes back.
            initMenuSelectedData(categoryDao.queryCategory(categoryModel.getCategory_id()));
        }
        //如果适配器为空
        if (menuGridAdapter == null) {
            /** 菜单适配器 */
            menuGridAdapter = new MenuGridAdapter(getContext(), categoryModel.getMenus(), callback);
            // The first resume builds the grid: four columns, scrolling vertically.
            GridLayoutManager gridManager = new GridLayoutManager(getContext(), 4);
            gridManager.setOrientation(GridLayoutManager.VERTICAL);
            menuRecyclerView.setLayoutManager(gridManager);
            menuRecyclerView.setItemViewCacheSize(1);
            menuRecyclerView.setAdapter(menuGridAdapter);
            // The divider is added only on this first path. addItemDecoration appends, so adding
            // it on every resume would stack dividers.
            menuRecyclerView.addItemDecoration(new LastDividerItemDecoration3(getContext()));
        } else {
            // Later resumes swap in an adapter with the reloaded dish list, keeping the scroll
            // position, reset its selection map and redraw.
            menuGridAdapter = new MenuGridAdapter(getContext(), categoryModel.getMenus(), callback);
            menuRecyclerView.swapAdapter(menuGridAdapter, false);
            menuGridAdapter.initSelectMap();
            menuGridAdapter.notifyDataSetChanged();
        }
    }


    /** 菜品回调监听 */
    private MenuGridAdapter.ConnectCallback callback = new MenuGridAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, MenuModel menuModel) {
            //点击菜单菜品事件
            HashMap<String,Object> logMap = new HashMap<>();
            // The tapped dish reaches the next screen under key "0" of the extras map given to
            // jumpActivity.
            logMap.put("0", menuModel);
            // With order printing on, the print variant of the detail screen opens; otherwise the
            // plain one does.
            if (spImp.isOrderPrintNow()) {
                jumpActivity(GoodsInfoOrderPrintActivity.class, false, logMap);
            }else {
                jumpActivity(GoodsInfoActivity.class, false, logMap);
            }
        }
    };


    @Override
    public void post() {
    }

    @Override
    public void post(Object o) {



    }

}
