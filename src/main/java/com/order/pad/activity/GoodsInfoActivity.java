/*
 * Shows the details of one menu item passed in the intent, with three tabs (description,
 * nutrition, comments) sharing the orderInfoView container and a cart fragment in orderCartView
 * beside them. onCreate reads the item before calling super.onCreate, then selects tab 0.
 * setTabSelection recolours the tab titles, hides every tab fragment created so far, pauses the
 * current one and either adds a new fragment or shows and resumes the existing one, committing all
 * of it in one transaction. Tab fragments are created lazily and kept, so switching back reuses
 * the same instance.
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

public class GoodsInfoActivity extends BaseFragmentProjectActivity implements View.OnClickListener {
    private ImageButton leftBtn;
    private TextView leftText;
    private TextView commentsTabTitle, nutritionTabTitle, descTabTitle;
    private FragmentManager fragmentManager;
    /**
     * Holds the most recent transaction; findViewById and setTabSelection each begin a fresh one
     * and commit it before returning.
     */
    private FragmentTransaction fragmentTransaction;
    private GoodsInfoDescFragment goodsInfoDescFragment;
    private GoodsInfoNutritionFragment goodsInfoNutritionFragment;
    private GoodsInfoCommentFragment goodsInfoCommentFragment;
    private GoodsInfoCartFragment goodsInfoCartFragment;

    private MenuModel menuModel;
    /**
     * The tab fragment last selected; setTabSelection pauses it before switching, and it stays
     * null until the first selection.
     */
    private BaseFragment currentFragment;
    /**
     * Arguments bundle given to the description fragment, holding the MenuModel under key "0".
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The item arrives under extra key "0" and goes into bundle under the same key; a missing
        // extra is stored as null.
        menuModel = (MenuModel) getIntent().getSerializableExtra("0");
        bundle = new Bundle();
        bundle.putSerializable("0", menuModel);
        super.onCreate(savedInstanceState);
        // setTabSelection needs fragmentManager and the tab title views assigned in findViewById,
        // so those must already be set when it runs here after super.onCreate.
        setTabSelection(0);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.goods_info_activity);
    }

    @Override
    public void findViewById() {
        fragmentManager = getSupportFragmentManager();
        descTabTitle = findViewById(R.id.descTabTitle);
        nutritionTabTitle = findViewById(R.id.nutritionTabTitle);
        commentsTabTitle = findViewById(R.id.commentsTabTitle);
        // The cart fragment is added once here and is never hidden by tab switching. After
        // recreation the restored cart fragment is reused and the restored tab fragments are
        // removed, so setTabSelection adds fresh ones as on a first start.
        removeRestoredFragments(R.id.orderInfoView);
        // Reusing a GoodsInfoCartFragment already in orderCartView avoids adding a second one on
        // top of it; the instanceof test is false for null as well as for a fragment of another
        // type.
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
        // setFlags replaces all of the paint's existing flags with the underline flag, so
        // anti-aliasing is switched back on in the next step.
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

    @Override
    public void onClick(View view) {
        // Tab titles map to indexes 0, 1 and 2 in setTabSelection; leftBtn, labelled "Category",
        // closes the screen.
        int id = view.getId();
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

    private void setTabSelection(int index) {
        // Hiding the keyboard first keeps an open keyboard from staying up across a tab switch.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        setTabView(index);
        // 开启一个Fragment事务
        fragmentTransaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragment(fragmentTransaction);
        switch (index) {
            case 0:
                // The outgoing fragment's onPause is called by hand because hiding a fragment does
                // not pause it; on the first selection currentFragment is still null and this is
                // skipped.
                if (getCurrentFragment() != null) {
                    getCurrentFragment().onPause();
                }
                // 如果goodsInfoDescFragment为空，则创建一个并添加到界面上
                if (goodsInfoDescFragment == null) {
                    goodsInfoDescFragment = new GoodsInfoDescFragment();
                    bundle.putSerializable("0", menuModel);
                    // Only the description fragment receives the bundle holding menuModel; the
                    // nutrition and comments fragments are created without arguments.
                    goodsInfoDescFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.orderInfoView, goodsInfoDescFragment);
                } else {
                    // 如果goodsInfoDescFragment.fragment不为空，则直接将它显示出来
                    setCurrentFragment(goodsInfoDescFragment);
                    fragmentTransaction.show(goodsInfoDescFragment);
                    // onResume is called by hand only once the fragment is attached; a fragment
                    // whose add has not yet been executed is skipped.
                    if (goodsInfoDescFragment.isAdded()) {
                        goodsInfoDescFragment.onResume();
                    }
                }
                setCurrentFragment(goodsInfoDescFragment);
                break;
            case 1:
                if (getCurrentFragment() != null) {
                    getCurrentFragment().onPause();
                }
                // 如果goodsInfoNutritionFragment为空，则创建一个并添加到界面上
                if (goodsInfoNutritionFragment == null) {
                    goodsInfoNutritionFragment = new GoodsInfoNutritionFragment();
                    fragmentTransaction.add(R.id.orderInfoView, goodsInfoNutritionFragment);
                } else {
                    // 如果goodsInfoNutritionFragment.fragment不为空，则直接将它显示出来
                    setCurrentFragment(goodsInfoNutritionFragment);
                    fragmentTransaction.show(goodsInfoNutritionFragment);
                    if (goodsInfoNutritionFragment.isAdded()) {
                        goodsInfoNutritionFragment.onResume();
                    }
                }
                // currentFragment is set on both the add and the show path, so the next switch
                // pauses this fragment.
                setCurrentFragment(goodsInfoNutritionFragment);
                break;
            case 2:
                if (getCurrentFragment() != null) {
                    getCurrentFragment().onPause();
                }
                // 如果goodsInfoCommentFragment为空，则创建一个并添加到界面上
                if (goodsInfoCommentFragment == null) {
                    goodsInfoCommentFragment = new GoodsInfoCommentFragment();
                    fragmentTransaction.add(R.id.orderInfoView, goodsInfoCommentFragment);
                } else {
                    // 如果goodsInfoCommentFragment.fragment不为空，则直接将它显示出来
                    setCurrentFragment(goodsInfoCommentFragment);
                    fragmentTransaction.show(goodsInfoCommentFragment);
                    if (goodsInfoCommentFragment.isAdded()) {
                        goodsInfoCommentFragment.onResume();
                    }
                }
                setCurrentFragment(goodsInfoCommentFragment);
                break;
            // An index outside 0 to 2 leaves the tab colours unchanged and commits a transaction
            // that only hides the tab fragments, with currentFragment left as it was.
            default:
                break;
        }
        // One commit applies the hides together with the add or show, so afterwards only the
        // chosen tab fragment is visible in orderInfoView.
        fragmentTransaction.commit();
    }

    private void setTabView(int index) {
        // The selected title gets pad_carnation and tab_bg_1; the other two get pad_montana and
        // tab_bg_2.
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
            default:
                break;
        }
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Each tab fragment is created only on its first selection, so tabs never opened are still
        // null and are skipped; the cart fragment is not touched here.
        if (goodsInfoDescFragment != null) {
            transaction.hide(goodsInfoDescFragment);
        }
        if (goodsInfoNutritionFragment != null) {
            transaction.hide(goodsInfoNutritionFragment);
        }
        if (goodsInfoCommentFragment != null) {
            transaction.hide(goodsInfoCommentFragment);
        }
    }

    /**
     * Returns the last tab fragment passed to setCurrentFragment, typed as Fragment, or null
     * before any tab has been selected.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void onResumeCartFragmentView() {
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
    protected boolean isTitleView() {
        return false;
    }
}
