/*
 * Shows the stored menu as a vertical grid of categories, three per row, and opens the menu screen
 * for the tapped one. Menu JSON is read from spImp and parsed into a CategoryModel list. The list
 * passes through showSpecialMenuData and then goes to onResumeView, which builds the adapter on
 * its first call and afterwards only swaps in the new list. A tap stores that category as JSON
 * under spImp's selected-menu entry, which SimpleMenuGridFragment reads, and then launches
 * SimpleMenuActivity.
 */
package com.order.pad.fragment.simple;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.activity.simple.SimpleMenuActivity;
import com.order.pad.adapter.simple.LastDividerItemDecoration5;
import com.order.pad.adapter.simple.SimpleCategoryGridAdapter;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.model.CategoryModel;

import java.lang.reflect.Type;
import java.util.List;

public class SimpleCategoryGridFragment extends BaseProjectFragment {
    private RecyclerView categoryRecyclerView;
    private SimpleCategoryGridAdapter simpleCategoryGridAdapter;
    private List<CategoryModel> categoryModels;

    @Override
    public void post() {
        // Refresh entry point that rereads the stored menu; an empty stored value leaves the
        // current grid as it is.
        if (!TextUtils.isEmpty(spImp.getMenuData())) {
            categoryModels = null;
            initMenu(spImp.getMenuData());
        }
    }

    @Override
    public void post(Object o) {
        // Expects an Integer notice; no case of the switch acts on any value.
        int notice = (int) o;
        switch (notice) {

        }
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.simple_category_grid_fragment2;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        categoryRecyclerView = view.findViewById(R.id.categoryRecyclerView);
    }

    @Override
    public void setFragmentListener() {

    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public void onFragmentActivityCreated() {
        // First load, once the host activity exists; with no stored menu nothing is parsed here.
        if (!TextUtils.isEmpty(spImp.getMenuData())) {
            initMenu(spImp.getMenuData());
        }
    }

    /**
     * Captures the generic List<CategoryModel> type so Gson can rebuild a typed list from the
     * JSON.
     */
    private Type type = new TypeToken<List<CategoryModel>>() {
    }.getType();

    private void initMenu(String data) {
        categoryModels = (List<CategoryModel>) gson.fromJson(data, type);
        // The grid shows the list returned by showSpecialMenuData, not the raw parse.
        categoryModels = showSpecialMenuData(categoryModels);
        onResumeView();
    }

    private void onResumeView() {
        // The adapter is created only once, because each call to addItemDecoration adds another
        // decoration; later calls just hand over the new list and redraw.
        if (simpleCategoryGridAdapter == null) {
            simpleCategoryGridAdapter = new SimpleCategoryGridAdapter(getContext(), categoryModels, connectCallback);
            // Three columns, so eight categories fill rows of 3, 3 and 2.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            categoryRecyclerView.setLayoutManager(gridLayoutManager);
            categoryRecyclerView.setItemViewCacheSize(5);
            categoryRecyclerView.setAdapter(simpleCategoryGridAdapter);
            categoryRecyclerView.addItemDecoration(new LastDividerItemDecoration5(getContext()));
        } else {
            simpleCategoryGridAdapter.setModels(categoryModels);
            simpleCategoryGridAdapter.notifyDataSetChanged();
        }
    }

    private SimpleCategoryGridAdapter.ConnectCallback connectCallback = new SimpleCategoryGridAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, CategoryModel categoryModel) {
            // Stores the tapped category before the jump, so the next screen can read it from
            // spImp.
            spImp.setMenuSelectedData(gson.toJson(categoryModel));
            jumpActivity(SimpleMenuActivity.class);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the current list each time the fragment comes back to the foreground.
        onResumeView();
    }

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
