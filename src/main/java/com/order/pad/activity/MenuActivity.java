/*
 * Shows the menu as either a list or a grid fragment inside R.id.menuMainView and remembers the
 * choice through spImp's menu tag, where "0" means list and any other value means grid.
 * findViewById sets up fragmentManager and rightBtn, and both must exist before onCreate calls
 * setTabSelection. Each fragment is created and added the first time it is chosen. After that it
 * is kept and switched by hiding and showing, not by replacing. The right button flips the tag and
 * the shown fragment together.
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
import com.order.pad.fragment.MenuGridFragment;
import com.order.pad.fragment.MenuListFragment;
import com.order.pad.utils.SoftKeyboardUtil;

public class MenuActivity extends BaseFragmentProjectActivity implements View.OnClickListener {
    private MenuListFragment menuListFragment; // 列表
    private MenuGridFragment menuGridFragment; // 九宫格
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Tracks the visible fragment so the next switch can pause it by hand.
     */
    private BaseFragment currentFragment; // 当前显示界面

    private ImageButton leftBtn, rightBtn;
    private TextView leftText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (spImp.getMenuTag().equals("0")) {
            setTabSelection(0);
        } else {
            setTabSelection(1);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.menu_activity);
    }

    @Override
    public void findViewById() {
        fragmentManager = getSupportFragmentManager();
        // Tab fragments restored after recreation are removed, so setTabSelection adds fresh ones
        // as on a first start.
        removeRestoredFragments(R.id.menuMainView);
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        rightBtn = (ImageButton) findViewById(R.id.rightBtn);

        leftText = (TextView) findViewById(R.id.leftText);
        leftText.setText("Category");
        // setFlags replaces every paint flag with underline alone, which turns off anti-aliasing,
        // so the next line turns it back on.
        leftText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        leftText.getPaint().setAntiAlias(true);
        // Starts the toggle icon in the same mapping setTabView uses, so it matches the fragment
        // onCreate is about to show.
        if (spImp.getMenuTag().equals("0")) {
            rightBtn.setImageResource(R.drawable.right_list_btn);
        } else {
            rightBtn.setImageResource(R.drawable.right_grid_btn);
        }
    }

    @Override
    public void setListener() {
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leftBtn) {
            finishActivity();
        } else if (id == R.id.rightBtn) {
            // Both branches leave the saved tag equal to the fragment now shown, so the choice
            // survives the next launch.
            if (spImp.getMenuTag().equals("0")) {
                spImp.setMenuTag("1");
                setTabSelection(1);
            } else {
                setTabSelection(0);
                spImp.setMenuTag("0");
            }
        }
    }


    // 选择menu：0 为列表，1 为九宫格
    private void setTabSelection(int index) {
        SoftKeyboardUtil.hideSoftKeyboard(MenuActivity.this);
        setTabView(index);
        fragmentTransaction = fragmentManager.beginTransaction();
        // Hides every fragment created so far, so after commit only the one chosen below is
        // visible; a fragment not yet created is skipped.
        hideFragment(fragmentTransaction);
        // Hiding does not move a fragment through its lifecycle, so the outgoing one gets onPause
        // by hand.
        if (getCurrentFragment() != null)
            getCurrentFragment().onPause();
        switch (index) {
            case 0:
                // On first selection the fragment is only added, and its normal lifecycle resumes
                // it after commit. On later selections it is shown and given onResume by hand, but
                // only once isAdded is true.
                if (menuListFragment == null) {
                    menuListFragment = new MenuListFragment();
                    fragmentTransaction.add(R.id.menuMainView, menuListFragment);
                } else {
                    setCurrentFragment(menuListFragment);
                    fragmentTransaction.show(menuListFragment);
                    if (menuListFragment.isAdded()) {
                        menuListFragment.onResume();
                    }
                }
                // Set again after the branch so the add path also records the current fragment.
                setCurrentFragment(menuListFragment);
                break;
            case 1:
                if (menuGridFragment == null) {
                    menuGridFragment = new MenuGridFragment();
                    fragmentTransaction.add(R.id.menuMainView, menuGridFragment);
                } else {
                    setCurrentFragment(menuGridFragment);
                    fragmentTransaction.show(menuGridFragment);
                    if (menuGridFragment.isAdded()) {
                        menuGridFragment.onResume();
                    }
                }
                setCurrentFragment(menuGridFragment);
                break;
        }
        // commit only schedules the transaction, so a newly added fragment is not attached yet
        // when this method returns.
        fragmentTransaction.commit();
    }

    /**
     * Index 0 shows the list icon and 1 the grid icon; any other index leaves the icon unchanged.
     */
    private void setTabView(int index) {
        switch (index) {
            case 0:
                rightBtn.setImageResource(R.drawable.right_list_btn);
                break;
            case 1:
                rightBtn.setImageResource(R.drawable.right_grid_btn);
                break;
        }
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (menuGridFragment != null) {
            transaction.hide(menuGridFragment);
        }
        if (menuListFragment != null) {
            transaction.hide(menuListFragment);
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

}
