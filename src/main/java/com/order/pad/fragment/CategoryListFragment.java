/*
 * Shows the ordering screen's category list, each category with its dishes, in a vertical
 * RecyclerView, and opens a dish detail screen on tap. Menu JSON from spImp is parsed, passed
 * through showSpecialMenuData and handed to the adapter. post() reloads it, and post(Object)
 * scrolls to a category index. The adapter is built on the first refresh and reused afterwards.
 */
package com.order.pad.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.activity.GoodsInfoActivity;
import com.order.pad.activity.GoodsInfoOrderPrintActivity;
import com.order.pad.adapter.CategoryListAdapter;
import com.order.pad.adapter.CategoryRecyclerListAdapter;
import com.order.pad.adapter.MenuListHorizontalAdapter;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.MenuModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点餐界面分类+菜品Fragment布局
 */
public class CategoryListFragment extends BaseProjectFragment {

    private ListView categoryListView;
    private CategoryListAdapter categoryListAdapter;
    private List<CategoryModel> categoryModels;
    /**
     * Keeps the List<CategoryModel> element type for Gson, which erasure would otherwise lose.
     */
    private Type type = new TypeToken<List<CategoryModel>>() {
    }.getType();
    private RecyclerView categoryRecyclerView;
    private CategoryRecyclerListAdapter categoryRecyclerListAdapter;

    @Override
    public void post() {
        if (!TextUtils.isEmpty(spImp.getMenuData())) {
            categoryModels = null;
            initMenu(spImp.getMenuData());
        }
    }

    @Override
    public void post(Object o) {
        // The argument must be an Integer; any other type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        int position = (Integer) o;
        // Scrolling waits until the adapter exists, and negative positions are ignored, e.g. -1
        // does nothing while 2 scrolls smoothly to the third row.
        if (categoryRecyclerListAdapter != null) {
            if (position >= 0) {
                categoryRecyclerView.smoothScrollToPosition(position);
            }
        }
    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public int setFragmentContentView() {
        return R.layout.category_list_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        categoryListView = view.findViewById(R.id.categoryListView);
        categoryRecyclerView = view.findViewById(R.id.categoryRecyclerView);
    }

    @Override
    public void onFragmentActivityCreated() {
        if (!TextUtils.isEmpty(spImp.getMenuData())) {
            initMenu(spImp.getMenuData());
        }
    }

    private void initMenu(String menuDataState) {
        categoryModels = showSpecialMenuData(gson.<List<CategoryModel>>fromJson(menuDataState, type));
        onResumeView();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeView();
    }

    private MenuListHorizontalAdapter.ConnectCallback callback = new MenuListHorizontalAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, MenuModel item) {
            // The tapped dish travels to the next screen under the key "0" in the params map.
            Map params = new HashMap<>();
            params.put("0", item);
            //是当前不结账打印吗
            if (spImp.isOrderPrintNow()) {
                jumpActivity(GoodsInfoOrderPrintActivity.class, false, params);
            } else {
                jumpActivity(GoodsInfoActivity.class, false, params);
            }
        }
    };

    private void onResumeView() {
        // The first call creates the adapter and layout; later calls reuse the adapter and only
        // replace its list.
        if (categoryRecyclerListAdapter == null) {
            categoryRecyclerListAdapter = new CategoryRecyclerListAdapter(getContext(), categoryModels, callback);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(RecyclerView.VERTICAL);
            // Lets the RecyclerView return its rows to the view pool when it is detached.
            manager.setRecycleChildrenOnDetach(true);
            categoryRecyclerView.setLayoutManager(manager);
            categoryRecyclerView.setItemViewCacheSize(3);
            categoryRecyclerView.setAdapter(categoryRecyclerListAdapter);
        } else {
            categoryRecyclerListAdapter.setModels(categoryModels);
            categoryRecyclerListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public void setFragmentListener() {

    }
}
