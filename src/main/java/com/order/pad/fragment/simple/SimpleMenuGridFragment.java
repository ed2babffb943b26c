/*
 * Lists the menu items of the category picked on the previous grid, in a grid three per row under
 * a header with the category name and item count. The category comes back as JSON from spImp's
 * selected-menu entry in onFragmentActivityCreated. It is then drawn in onResumeView on each
 * resume. The adapter is built once, from the category's menus and cuisine priority, and later
 * resumes only reset its selection map and redraw. Tapping an item passes its MenuModel under key
 * "0" to the order-print goods screen or the plain one, chosen by the order-print-now setting.
 */
package com.order.pad.fragment.simple;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.activity.GoodsInfoOrderPrintActivity;
import com.order.pad.activity.simple.SimpleGoodsInfoActivity;
import com.order.pad.adapter.simple.LastDividerItemDecoration6;
import com.order.pad.adapter.simple.SimpleMenuGridAdapter;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.MenuModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SimpleMenuGridFragment extends BaseProjectFragment {
    private RecyclerView menuRecyclerView;
    private SimpleMenuGridAdapter simpleMenuGridAdapter;
    /**
     * Filled only from stored data; onResumeView dereferences it, so a selected category must be
     * stored before this fragment resumes.
     */
    private CategoryModel categoryModel;
    private TextView categoryName;

    @Override
    public void post() {

    }

    @Override
    public void post(Object o) {

    }

    @Override
    public int setFragmentContentView() {
        return R.layout.simple_menu_grid_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        menuRecyclerView = view.findViewById(R.id.menuRecyclerView);
        categoryName = view.findViewById(R.id.categoryName);
    }

    @Override
    public void setFragmentListener() {

    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public void onFragmentActivityCreated() {
        // With no stored selection the category stays null.
        if (!TextUtils.isEmpty(spImp.getMenuSelectedData())) {
            initMenuSelectedData(spImp.getMenuSelectedData());
        }
    }

    private Type type = new TypeToken<CategoryModel>() {
    }.getType();

    private void initMenuSelectedData(String data) {
        categoryModel = (CategoryModel) gson.fromJson(data, type);
        // The header is set only when the category has at least one menu; a category with 12 menus
        // reads as its localized name followed by （12）.
        if (categoryModel != null && categoryModel.getMenus() != null && categoryModel.getMenus().size() > 0) {
            categoryName.setText(OrderManage.getCategoryNameByLanguage(getContext(),categoryModel) + "（" + categoryModel.getMenus().size() + "）");
        }
    }

    /**
     * Unlike the JSON overload, this one replaces the held category only when it has menus, so an
     * empty category leaves the previous one in place.
     */
    private void initMenuSelectedData(CategoryModel categoryModel) {
        if (categoryModel != null && categoryModel.getMenus() != null && categoryModel.getMenus().size() > 0) {
            this.categoryModel = categoryModel;
            categoryName.setText(OrderManage.getCategoryNameByLanguage(getContext(),categoryModel) + "（" + categoryModel.getMenus().size() + "）");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeView();
    }

    private void onResumeView() {
        // Built once with the menus and the cuisine priority of the category at that time; later
        // resumes keep that list.
        if (simpleMenuGridAdapter == null) {
            simpleMenuGridAdapter = new SimpleMenuGridAdapter(getContext(),
                    categoryModel.getMenus(),
                    callback, categoryModel.getCuisine_priority());
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            menuRecyclerView.setLayoutManager(gridLayoutManager);
            menuRecyclerView.setItemViewCacheSize(5);
            menuRecyclerView.setAdapter(simpleMenuGridAdapter);
            menuRecyclerView.addItemDecoration(new LastDividerItemDecoration6(getContext()));
        } else {
            // The menus are not rebound here; initSelectMap resets the adapter's selection state
            // before the redraw.
            simpleMenuGridAdapter.initSelectMap();
            simpleMenuGridAdapter.notifyDataSetChanged();
        }

    }

    private SimpleMenuGridAdapter.ConnectCallback callback = new SimpleMenuGridAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, MenuModel menuModel) {
            // Key "0" carries the tapped MenuModel to the goods info screen.
            Map<String, Object> map = new HashMap<>();
            map.put("0", menuModel);

            // The order-print-now setting chooses the print-enabled goods screen over the simple
            // one.
            if (spImp.isOrderPrintNow()) {
                jumpActivity(GoodsInfoOrderPrintActivity.class, false, map);
            } else {
                jumpActivity(SimpleGoodsInfoActivity.class, false, map);
            }
        }
    };

    /**
     * ↑ 跳转Activity页面动画
     */
    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }
}
