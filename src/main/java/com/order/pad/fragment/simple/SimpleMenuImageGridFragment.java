/*
 * Shows one menu category as a three-column image grid. When the host activity is created, the
 * category is read as JSON from shared preferences and its name and item count go into the header.
 * On each resume the grid adapter is either built from that category's menus or, if it already
 * exists, its selection map is reset and the grid redrawn. Tapping an item hands its MenuModel to
 * a goods-detail screen, choosing the print-order screen when the print-now preference is set.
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
import com.order.pad.adapter.simple.SimpleMenuImageGridAdapter;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.MenuModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SimpleMenuImageGridFragment extends BaseProjectFragment {

    private TextView categoryName;
    private RecyclerView menuRecyclerView;
    private SimpleMenuImageGridAdapter simpleMenuImageGridAdapter;
    private CategoryModel categoryModel;
    /**
     * Gson needs a Type token to deserialize into CategoryModel; this one instance is reused for
     * each parse.
     */
    private Type type = new TypeToken<CategoryModel>() {
    }.getType();

    @Override
    public int setFragmentContentView() {
        return R.layout.simple_menu_grid_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        menuRecyclerView = (RecyclerView) view.findViewById(R.id.menuRecyclerView);
        categoryName = (TextView) view.findViewById(R.id.categoryName);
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
    public void setFragmentListener() {

    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public void onFragmentActivityCreated() {
        // Parsing is skipped when no category selection has been stored, so categoryModel keeps
        // its earlier value.
        if (!TextUtils.isEmpty(spImp.getMenuSelectedData())) {
            initMenuSelectedData(spImp.getMenuSelectedData());
        }
    }

    private void initMenuSelectedData(String menuSelectedData) {
        categoryModel = gson.fromJson(menuSelectedData, type);
        // The two conditions differ only in how the category's cuisine priority compares with the
        // stored cuisine level, so at most one branch runs. A priority of 3 against a level of 2
        // shows the header with "(Locked)"; 2 against 2 shows only the name and count.
        // Integer.parseInt throws if the priority is not a whole number, and a null or empty menu
        // list leaves the header text as it was.
        if (categoryModel != null && categoryModel.getMenus() != null && categoryModel.getMenus().size() > 0 && Integer.parseInt(categoryModel.getCuisine_priority()) > orderSpImp.getCuisineLevel()) {
            categoryName.setText(OrderManage.getCategoryNameByLanguage(getContext(), categoryModel) + "（" + categoryModel.getMenus().size() + "）" + "(Locked)");
        }
        if (categoryModel != null && categoryModel.getMenus() != null && categoryModel.getMenus().size() > 0 && Integer.parseInt(categoryModel.getCuisine_priority()) <= orderSpImp.getCuisineLevel()) {
            categoryName.setText(OrderManage.getCategoryNameByLanguage(getContext(), categoryModel) + "（" + categoryModel.getMenus().size() + "）");
        }
    }

    /**
     * Takes an already parsed model and accepts it only when it has at least one menu; unlike the
     * string version, it never adds the locked marker.
     */
    private void initMenuSelectedData(CategoryModel categoryModel) {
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

    private void onResumeView() {

        // The first resume builds the grid. Later resumes reuse the adapter, so the layout manager
        // and item decoration are set only once, and repeated addItemDecoration calls do not stack
        // extra dividers.
        if (simpleMenuImageGridAdapter == null) {
            // The category's cuisine priority string is passed to the adapter together with its
            // menu list.
            simpleMenuImageGridAdapter = new SimpleMenuImageGridAdapter(getContext(), categoryModel.getMenus(), callback, categoryModel.getCuisine_priority());
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            menuRecyclerView.setLayoutManager(gridLayoutManager);
            // Keeps up to five off-screen item views bound before they go to the shared recycled
            // pool.
            menuRecyclerView.setItemViewCacheSize(5);
            menuRecyclerView.setAdapter(simpleMenuImageGridAdapter);
            menuRecyclerView.addItemDecoration(new LastDividerItemDecoration6((getContext())));
        } else {
            // Resets the adapter's selection state first, then redraws every cell with it.
            simpleMenuImageGridAdapter.initSelectMap();
            simpleMenuImageGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object data) {

    }

    private SimpleMenuImageGridAdapter.ConnectCallback callback = new SimpleMenuImageGridAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, MenuModel menuModel) {
            // The tapped MenuModel goes into the extras map under the key "0". The same map and
            // flag are passed whichever detail screen is chosen.
            Map<String, Object> map = new HashMap<>();
            map.put("0", menuModel);
            if (spImp.isOrderPrintNow()) {
                jumpActivity(GoodsInfoOrderPrintActivity.class, false, map);
            } else {
                jumpActivity(SimpleGoodsInfoActivity.class, false, map);
            }
        }
    };

}
