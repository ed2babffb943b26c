/*
 * Shows the menu categories in a four-column grid and opens the next screen for a tapped category.
 * Menu JSON from spImp is parsed into CategoryModel items and passed through showSpecialMenuData
 * before display; post() repeats that load on demand. onResumeView builds the adapter once and
 * afterwards only swaps its list.
 */
package com.order.pad.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.activity.MenuActivity;
import com.order.pad.activity.PasswordTableActivity;
import com.order.pad.adapter.CategoryGridAdapter;
import com.order.pad.adapter.LastDividerItemDecoration;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.model.CategoryModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 登录显示分类Fragment
 */
public class CategoryGridFragment extends BaseProjectFragment {

    private RecyclerView categoryRecyclerView;
    private CategoryGridAdapter categoryGridAdapter;
    /**
     * Gson needs this TypeToken to keep the List<CategoryModel> element type, which erasure would
     * otherwise lose.
     */
    private Type type = new TypeToken<List<CategoryModel>>() {
    }.getType();
    private List<CategoryModel> categoryModels;

    @Override
    public void post() {
        // Empty or missing stored menu data leaves the current list and grid untouched.
        if (!TextUtils.isEmpty(spImp.getMenuData())) {
            categoryModels = null;
            initMenu(spImp.getMenuData());
        }
    }

    @Override
    public void post(Object o) {
        int position = (Integer) o;
    }

    @Override
    public void onFragmentCreate() {
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.category_grid_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        categoryRecyclerView = view.findViewById(R.id.categoryRecyclerView);
    }

    @Override
    public void onFragmentActivityCreated() {
        if (!TextUtils.isEmpty(spImp.getMenuData())) {
            initMenu(spImp.getMenuData());
        }
    }

    private void initMenu(String menuDataState) {
        // Parses the stored JSON, then refreshes the grid with the result.
        categoryModels = showSpecialMenuData(gson.<List<CategoryModel>>fromJson(menuDataState, type));
        onResumeView();
    }

    @Override
    public void setFragmentListener() {

    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    private CategoryGridAdapter.ConnectCallback connectCallback = new CategoryGridAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, CategoryModel item) {
            //已选定的分类
            if (item.getCategory_name2().equals("LEVEL")) {
                jumpActivity(PasswordTableActivity.class);
                return;
            }

            // The chosen category is saved as JSON before MenuActivity starts, so that screen can
            // read it back from spImp.
            spImp.setMenuSelectedData(gson.toJson(item));
            jumpActivity(MenuActivity.class);
        }
    };

    private void onResumeView() {
        // The first call sets up layout, cache and divider; later calls only replace the list, so
        // the divider decoration is added only once.
        if (categoryGridAdapter == null) {
            categoryGridAdapter = new CategoryGridAdapter(getContext(), categoryModels, connectCallback);
            GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
            manager.setOrientation(RecyclerView.VERTICAL);
            categoryRecyclerView.setLayoutManager(manager);
            categoryRecyclerView.setItemViewCacheSize(5);
            categoryRecyclerView.setAdapter(categoryGridAdapter);
            categoryRecyclerView.addItemDecoration(new LastDividerItemDecoration(getContext()));
        } else {
            categoryGridAdapter.setModels(categoryModels);
            categoryGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeView();

    }
}
