/*
 * Shows a menu item's detail screen with three tabs (description, nutrition, comments) in one
 * shared container, and a cart fragment in its own container beside them. The MenuModel arrives as
 * intent extra "0" and is given only to the description fragment, through a Bundle. Tab clicks go
 * through onClick to setTabSelection. It restyles the titles with setTabView and, in one fragment
 * transaction, hides every created tab fragment with hideFragment. It then adds the chosen
 * fragment on first use or shows it on later uses. Tab fragments are created lazily, and
 * currentFragment tracks whichever one is shown.
 */
package com.order.pad.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.order.pad.R;
import com.order.pad.base.BaseFragment;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.fragment.GoodsInfoCartFragment;
import com.order.pad.fragment.GoodsInfoCommentFragment;
import com.order.pad.fragment.GoodsInfoDescFragment;
import com.order.pad.fragment.GoodsInfoNutritionFragment;
import com.order.pad.model.MenuModel;
import com.order.pad.utils.SoftKeyboardUtil;

public class GoodsInfoOrderPrintActivity extends BaseFragmentProjectActivity implements View.OnClickListener {
    /**
     * Assigned in findViewById; setTabSelection depends on it being set.
     */
    private FragmentManager fragmentManager;
    /**
     * Holds only the transaction being built; each use begins a new one from fragmentManager and
     * commits it before the method returns.
     */
    private FragmentTransaction fragmentTransaction;
    private TextView descTabTitle, nutritionTabTitle, commentsTabTitle;
    private GoodsInfoDescFragment goodsInfoDescFragment;
    private GoodsInfoNutritionFragment goodsInfoNutritionFragment;
    private GoodsInfoCommentFragment goodsInfoCommentFragment;
    private GoodsInfoCartFragment goodsInfoCartFragment;
    private MenuModel menuModel;
    /**
     * One Bundle, built in onCreate and set as the description fragment's arguments; it carries
     * the MenuModel under key "0".
     */
    private Bundle bundle;
    private ImageButton leftBtn;
    private TextView leftText;
    /**
     * The tab fragment last chosen in setTabSelection, or null before the first selection; its
     * onPause is called directly when another tab is picked.
     */
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra leaves menuModel null, and it is stored in the bundle as is.
        this.menuModel = (MenuModel) getIntent().getSerializableExtra("0");
        bundle = new Bundle();
        bundle.putSerializable("0", menuModel);
        super.onCreate(savedInstanceState);
        // Opens the description tab first; this call uses fragmentManager and the tab titles
        // assigned in findViewById, so it must not run before those are set up.
        setTabSelection(0);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.goods_info_order_print_activity);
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
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void findViewById() {
        fragmentManager = getSupportFragmentManager();
        descTabTitle = findViewById(R.id.descTabTitle);
        nutritionTabTitle = findViewById(R.id.nutritionTabTitle);
        commentsTabTitle = findViewById(R.id.commentsTabTitle);
        // The cart fragment has its own container, orderCartView. It is added once and never
        // passes through hideFragment(), so it stays visible whichever tab is selected.
        // After recreation the fragment manager already holds the restored fragments: the cart
        // fragment is reused and the restored tab fragments are removed, so setTabSelection adds
        // fresh ones as on a first start.
        removeRestoredFragments(R.id.orderInfoView);
        if (fragmentManager.findFragmentById(R.id.orderCartView) instanceof GoodsInfoCartFragment) {
            goodsInfoCartFragment = (GoodsInfoCartFragment) fragmentManager.findFragmentById(R.id.orderCartView);
        } else {
            goodsInfoCartFragment = new GoodsInfoCartFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.orderCartView, goodsInfoCartFragment);
            fragmentTransaction.commit();
        }

        leftBtn = findViewById(R.id.leftBtn);
        leftText = findViewById(R.id.leftText);
        leftText.setText("Category");
        // setFlags replaces the paint's whole flag set, which clears anti-aliasing, so the next
        // line turns anti-aliasing back on after the underline is applied.
        leftText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        leftText.getPaint().setAntiAlias(true);
    }

    @Override
    public void setListener() {
        descTabTitle.setOnClickListener(this);
        nutritionTabTitle.setOnClickListener(this);
        commentsTabTitle.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
    }

    public void onResumeCartFragmentView() {

    }

    @Override
    public void onClick(View v) {
        // Tab ids map to the indices setTabSelection switches on (description 0, nutrition 1,
        // comments 2); the back button closes the screen instead.
        int id = v.getId();
        if (id == R.id.descTabTitle) {
            setTabSelection(0);
        } else if (id == R.id.nutritionTabTitle) {
            setTabSelection(1);
        } else if (id == R.id.commentsTabTitle) {
            setTabSelection(2);
        } else if (id == R.id.leftBtn) {
            finishActivity();
        }
    }

    /**
     * Only indices 0 to 2 select a tab; any other value hides all tab fragments and leaves the
     * title styles and currentFragment as they were. Picking nutrition for the first time hides
     * the description fragment and adds a new nutrition fragment, which is visible because a
     * freshly added fragment is not hidden. Picking description again then hides nutrition, shows
     * the existing description fragment and calls its onResume.
     */
    private void setTabSelection(int index) {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        setTabView(index);
        fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding comes before the switch so the chosen fragment's show() in the same transaction
        // wins, leaving only that tab fragment visible after the commit runs.
        hideFragment(fragmentTransaction);
        // hide() alone does not pause a fragment, so the outgoing one gets onPause called here; it
        // is null only before the first selection.
        if (getCurrentFragment() != null) {
            getCurrentFragment().onPause();
        }
        switch (index) {
            case 0:
                if (goodsInfoDescFragment == null) {
                    goodsInfoDescFragment = new GoodsInfoDescFragment();
                    // Only the description fragment receives arguments; the nutrition and comment
                    // fragments are created without the MenuModel.
                    bundle.putSerializable("0", menuModel);
                    goodsInfoDescFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.orderInfoView, goodsInfoDescFragment);
                } else {
                    setCurrentFragment(goodsInfoDescFragment);
                    fragmentTransaction.show(goodsInfoDescFragment);
                    // isAdded keeps onResume from running on a fragment whose earlier add has not
                    // yet been executed and attached.
                    if (goodsInfoDescFragment.isAdded()) {
                        goodsInfoDescFragment.onResume();
                    }
                }
                setCurrentFragment(goodsInfoDescFragment);
                break;
            case 1:
                if (goodsInfoNutritionFragment == null) {
                    goodsInfoNutritionFragment = new GoodsInfoNutritionFragment();
                    fragmentTransaction.add(R.id.orderInfoView, goodsInfoNutritionFragment);
                } else {
                    setCurrentFragment(goodsInfoNutritionFragment);
                    fragmentTransaction.show(goodsInfoNutritionFragment);
                    if (goodsInfoNutritionFragment.isAdded()) {
                        goodsInfoNutritionFragment.onResume();
                    }
                }
                setCurrentFragment(goodsInfoNutritionFragment);
                break;
            case 2:
                if (goodsInfoCommentFragment == null) {
                    goodsInfoCommentFragment = new GoodsInfoCommentFragment();
                    fragmentTransaction.add(R.id.orderInfoView, goodsInfoCommentFragment);
                } else {
                    setCurrentFragment(goodsInfoCommentFragment);
                    fragmentTransaction.show(goodsInfoCommentFragment);
                    if (goodsInfoCommentFragment.isAdded()) {
                        goodsInfoCommentFragment.onResume();
                    }
                }
                setCurrentFragment(goodsInfoCommentFragment);
                break;
        }
        // commit() schedules the transaction; the hides and the add or show take effect when the
        // fragment manager executes it, not at this line.
        fragmentTransaction.commit();
    }

    /**
     * The chosen tab gets the pad_carnation text color and the tab_bg_1 background, and the other
     * two get pad_montana and tab_bg_2; an index outside 0 to 2 changes nothing.
     */
    private void setTabView(int index) {
        switch (index) {
            case 0:
                descTabTitle.setTextColor(getResources().getColor(R.color.pad_carnation));
                descTabTitle.setBackgroundResource(R.drawable.tab_bg_1);
                nutritionTabTitle.setTextColor(getResources().getColor(R.color.pad_montana));
                nutritionTabTitle.setBackgroundResource(R.drawable.tab_bg_2);
                commentsTabTitle.setTextColor(getResources().getColor(R.color.pad_montana));
                commentsTabTitle.setBackgroundResource(R.drawable.tab_bg_2);
                break;
            case 1:
                descTabTitle.setTextColor(getResources().getColor(R.color.pad_montana));
                descTabTitle.setBackgroundResource(R.drawable.tab_bg_2);
                nutritionTabTitle.setTextColor(getResources().getColor(R.color.pad_carnation));
                nutritionTabTitle.setBackgroundResource(R.drawable.tab_bg_1);
                commentsTabTitle.setTextColor(getResources().getColor(R.color.pad_montana));
                commentsTabTitle.setBackgroundResource(R.drawable.tab_bg_2);
                break;
            case 2:
                descTabTitle.setTextColor(getResources().getColor(R.color.pad_montana));
                descTabTitle.setBackgroundResource(R.drawable.tab_bg_2);
                nutritionTabTitle.setTextColor(getResources().getColor(R.color.pad_montana));
                nutritionTabTitle.setBackgroundResource(R.drawable.tab_bg_2);
                commentsTabTitle.setTextColor(getResources().getColor(R.color.pad_carnation));
                commentsTabTitle.setBackgroundResource(R.drawable.tab_bg_1);
                break;
        }
    }

    /**
     * The null checks are needed because each tab fragment exists only after its tab was first
     * selected.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (goodsInfoDescFragment != null) {
            fragmentTransaction.hide(goodsInfoDescFragment);
        }
        if (goodsInfoNutritionFragment != null) {
            fragmentTransaction.hide(goodsInfoNutritionFragment);
        }
        if (goodsInfoCommentFragment != null) {
            fragmentTransaction.hide(goodsInfoCommentFragment);
        }
    }

    /**
     * Returned as a plain Fragment even though the field holds a BaseFragment.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }
}
