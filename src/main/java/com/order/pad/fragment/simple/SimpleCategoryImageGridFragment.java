/*
 * A category grid that also hides password-level entries and offers a call-waiter button. The flow
 * matches the plain grid. Stored menu JSON is parsed, passed through showSpecialMenuData and drawn
 * by onResumeView. Before drawing, onResumeView removes marker categories by their category_name2,
 * according to the cuisine level saved in OrderSpImp. A LEVEL category opens PasswordLevelActivity
 * instead of the menu screen; in both cases the tapped category is stored as the selected menu
 * first.
 */
package com.order.pad.fragment.simple;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.activity.PasswordLevelActivity;
import com.order.pad.activity.simple.SimpleMenuActivity;
import com.order.pad.adapter.simple.LastDividerItemDecoration5;
import com.order.pad.adapter.simple.SimpleCategoryImageGridAdapter;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.model.CategoryModel;
import com.order.pad.sp.order.OrderSpImp;

import java.lang.reflect.Type;
import java.util.List;

public class SimpleCategoryImageGridFragment extends BaseProjectFragment {
    private RecyclerView categoryRecyclerView;
    private SimpleCategoryImageGridAdapter simpleCategoryImageGridAdapter;
    private List<CategoryModel> categoryModels;
    private Button callWaiter;

    @Override
    public void post() {
        if (!TextUtils.isEmpty(spImp.getMenuData())) {
            categoryModels = null;
            initMenu(spImp.getMenuData());
        }
    }

    @Override
    public void post(Object o) {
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
        callWaiter = view.findViewById(R.id.callWaiter);
    }

    @Override
    public void setFragmentListener() {
        // Calling staff is left to the base-class callStaff.
        callWaiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callStaff();
            }
        });
    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public void onFragmentActivityCreated() {
        if (!TextUtils.isEmpty(spImp.getMenuData())) {
            initMenu(spImp.getMenuData());
        }
    }

    private Type type = new TypeToken<List<CategoryModel>>() {
    }.getType();

    private void initMenu(String data) {
        categoryModels = (List<CategoryModel>) gson.fromJson(data, type);
        categoryModels = showSpecialMenuData(categoryModels);
        onResumeView();
    }

    private void onResumeView() {
        // Any positive cuisine level removes the LEVEL entry, the one that opens
        // PasswordLevelActivity; a level of 0 or below leaves every marker category in place.
        // Every category needs a non-null category_name2, or the equals call throws.
        if (OrderSpImp.getInstance(getContext()).getCuisineLevel() > 0) {
            // Each scan removes only the first match and stops at once, so the index shift caused
            // by remove never skips an item. The list is changed in place, so on a later resume
            // nothing is left to remove.
            for (int i = 0; i < categoryModels.size(); i++) {
                if (categoryModels.get(i).getCategory_name2().equals("LEVEL")) {
                    categoryModels.remove(i);
                    break;
                }
            }
        }

        // Levels 1 to 4 each keep only their own LEVELn entry and drop the other three. For
        // example, at level 2 with LEVEL and LEVEL1 to LEVEL4 present, only LEVEL2 is left. A
        // level above 4 removes only LEVEL.
        if (OrderSpImp.getInstance(getContext()).getCuisineLevel() == 1) {
            for (int i = 0; i < categoryModels.size(); i++) {
                if (categoryModels.get(i).getCategory_name2().equals("LEVEL2")) {
                    categoryModels.remove(i);
                    break;
                }
            }
            for (int i = 0; i < categoryModels.size(); i++) {
                if (categoryModels.get(i).getCategory_name2().equals("LEVEL3")) {
                    categoryModels.remove(i);
                    break;
                }
            }
            for (int i = 0; i < categoryModels.size(); i++) {
                if (categoryModels.get(i).getCategory_name2().equals("LEVEL4")) {
                    categoryModels.remove(i);
                    break;
                }
            }
        }

        // Level 2 keeps LEVEL2 and drops LEVEL1, LEVEL3 and LEVEL4.
        if (OrderSpImp.getInstance(getContext()).getCuisineLevel() == 2) {
            for (int i = 0; i < categoryModels.size(); i++) {
                if (categoryModels.get(i).getCategory_name2().equals("LEVEL1")) {
                    categoryModels.remove(i);
                    break;
                }
            }
            for (int i = 0; i < categoryModels.size(); i++) {
                if (categoryModels.get(i).getCategory_name2().equals("LEVEL3")) {
                    categoryModels.remove(i);
                    break;
                }
            }
            for (int i = 0; i < categoryModels.size(); i++) {
                if (categoryModels.get(i).getCategory_name2().equals("LEVEL4")) {
                    categoryModels.remove(i);
                    break;
                }
            }
        }

        // Level 3 keeps LEVEL3 and drops LEVEL1, LEVEL2 and LEVEL4.
        if (OrderSpImp.getInstance(getContext()).getCuisineLevel() == 3) {
            for (int i = 0; i < categoryModels.size(); i++) {
                if (categoryModels.get(i).getCategory_name2().equals("LEVEL1")) {
                    categoryModels.remove(i);
                    break;
                }
            }
            for (int i = 0; i < categoryModels.size(); i++) {
                if (categoryModels.get(i).getCategory_name2().equals("LEVEL2")) {
                    categoryModels.remove(i);
                    break;
                }
            }
            for (int i = 0; i < categoryModels.size(); i++) {
                if (categoryModels.get(i).getCategory_name2().equals("LEVEL4")) {
                    categoryModels.remove(i);
                    break;
                }
            }
        }

        // Level 4 keeps LEVEL4 and drops LEVEL1, LEVEL2 and LEVEL3.
        if (OrderSpImp.getInstance(getContext()).getCuisineLevel() == 4) {
            for (int i = 0; i < categoryModels.size(); i++) {
                if (categoryModels.get(i).getCategory_name2().equals("LEVEL1")) {
                    categoryModels.remove(i);
                    break;
                }
            }
            for (int i = 0; i < categoryModels.size(); i++) {
                if (categoryModels.get(i).getCategory_name2().equals("LEVEL2")) {
                    categoryModels.remove(i);
                    break;
                }
            }
            for (int i = 0; i < categoryModels.size(); i++) {
                if (categoryModels.get(i).getCategory_name2().equals("LEVEL3")) {
                    categoryModels.remove(i);
                    break;
                }
            }
        }

        // The adapter is built once, so the layout manager and the item decoration are not added
        // again on each resume; later passes push the filtered list and redraw.
        if (simpleCategoryImageGridAdapter == null) {
            simpleCategoryImageGridAdapter = new SimpleCategoryImageGridAdapter(getContext(), categoryModels, connectCallback);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            categoryRecyclerView.setLayoutManager(gridLayoutManager);
            categoryRecyclerView.setItemViewCacheSize(5);
            categoryRecyclerView.setAdapter(simpleCategoryImageGridAdapter);
            categoryRecyclerView.addItemDecoration(new LastDividerItemDecoration5(getContext()));
        } else {
            simpleCategoryImageGridAdapter.setModels(categoryModels);
            simpleCategoryImageGridAdapter.notifyDataSetChanged();
        }
    }

    private SimpleCategoryImageGridAdapter.ConnectCallback connectCallback = new SimpleCategoryImageGridAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, CategoryModel categoryModel) {
            // The LEVEL marker leads to password entry, and every other category goes to the menu
            // screen; both branches store the tapped category first.
            if (categoryModel.getCategory_name2().equals("LEVEL")) {
                spImp.setMenuSelectedData(gson.toJson(categoryModel));
                jumpActivity(PasswordLevelActivity.class);
            } else {
                spImp.setMenuSelectedData(gson.toJson(categoryModel));
                jumpActivity(SimpleMenuActivity.class);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        onResumeView();
        // INVISIBLE rather than GONE, so the hidden button still holds its space in the layout.
        callWaiter.setVisibility(spImp.isShieldingCallServer() ? View.INVISIBLE : View.VISIBLE);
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
