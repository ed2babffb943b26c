/*
 * Shows the ordering menu as one of two fragments in R.id.menuMainView: a list-style grid (index
 * 0) or an image grid (index 1). The chosen style is stored as the menu tag in spImp, "0" for the
 * list and anything else for images, and is restored on start. The right button flips the tag and
 * calls setTabSelection. That method hides both fragments, pauses the current one, then adds or
 * shows and resumes the target in one transaction. setTabSelection needs fragmentManager and
 * rightBtn, which findViewById sets, before it runs.
 */
package com.order.pad.activity.simple;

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
import com.order.pad.fragment.simple.SimpleMenuGridFragment;
import com.order.pad.fragment.simple.SimpleMenuImageGridFragment;
import com.order.pad.utils.SoftKeyboardUtil;

public class SimpleMenuActivity extends BaseFragmentProjectActivity implements View.OnClickListener {

    /**
     * leftBtn closes the activity; rightBtn both switches the menu style and shows an icon for the
     * style now selected.
     */
    private ImageButton leftBtn, rightBtn;
    private TextView leftText;

    private SimpleMenuGridFragment simpleMenuGridFragment;
    private SimpleMenuImageGridFragment simpleMenuImageGridFragment;
    /**
     * Fragment currently shown; it is null until the first setTabSelection, and is then paused
     * whenever another tab is selected.
     */
    private BaseFragment currentFragment;


    private FragmentManager fragmentManager;// 用于对fragment进行管理的管理器
    /**
     * Overwritten by every setTabSelection call and committed at its end, so it only ever holds
     * the latest transaction.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact string "0" picks the list tab; any other stored tag, for example "1" or
        // "2", picks the image tab.
        if (spImp.getMenuTag().equals("0")) {
            // 根据保存的菜单样式选中对应的tab
            setTabSelection(0);
        } else {
            setTabSelection(1);
        }

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.simple_menu_activity);
    }

    @Override
    public void findViewById() {
        fragmentManager = getSupportFragmentManager(); // 初始化fragment管理器
        // Tab fragments restored after recreation are removed, so setTabSelection adds fresh ones
        // as on a first start.
        removeRestoredFragments(R.id.menuMainView);
        leftBtn = findViewById(R.id.leftBtn);
        rightBtn = findViewById(R.id.rightBtn);

        leftText = findViewById(R.id.leftText);
        leftText.setText("Category");
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing is
        // switched back on by the next line.
        leftText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        leftText.getPaint().setAntiAlias(true);

        // Same tag-to-icon mapping as setTabView, so the icon is right before the first tab is
        // selected.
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
            // 第0个tab
            if (spImp.getMenuTag().equals("0")) {
                spImp.setMenuTag("1");
                setTabSelection(1);
            }// 第1个tab
            else {
                setTabSelection(0);
                spImp.setMenuTag("0");
            }
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示列表菜单，1表示图片菜单。
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清除掉上次的选中状态和fragment显示
        SoftKeyboardUtil.hideSoftKeyboard(SimpleMenuActivity.this); // 隐藏软键盘
        setTabView(index);// 设置tab的展示效果
        // A new transaction each time, because one that has been committed cannot be used again.
        fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding both fragments first leaves only the target visible once the transaction commits.
        hideFragment(fragmentTransaction);// 隐藏当前fragment
        // Null on the first selection after onCreate, so nothing is paused then.
        if (getCurrentFragment() != null) {
            getCurrentFragment().onPause(); // 切换其它tab时，暂停原来的fragment
        }

        switch (index) {
            case 0: {
                // First visit to this tab: the fragment is created and added. A newly added
                // fragment is visible without show(), and the fragment manager runs its lifecycle,
                // so no manual resume is made.
                if (simpleMenuGridFragment == null) {
                    simpleMenuGridFragment = new SimpleMenuGridFragment();
                    fragmentTransaction.add(R.id.menuMainView, simpleMenuGridFragment);
                } else {
                    setCurrentFragment(simpleMenuGridFragment);
                    fragmentTransaction.show(simpleMenuGridFragment);
                    // The resume is skipped while the fragment is not yet attached to the
                    // activity.
                    if (simpleMenuGridFragment.isAdded()) {
                        simpleMenuGridFragment.onResume(); // 切换到此tab时恢复此fragment
                    }
                }
                setCurrentFragment(simpleMenuGridFragment);
            }
                break;
            case 1: {
                if (simpleMenuImageGridFragment == null) {
                    simpleMenuImageGridFragment = new SimpleMenuImageGridFragment();
                    fragmentTransaction.add(R.id.menuMainView, simpleMenuImageGridFragment);
                } else {
                    setCurrentFragment(simpleMenuImageGridFragment);
                    fragmentTransaction.show(simpleMenuImageGridFragment);
                    if (simpleMenuImageGridFragment.isAdded()) {
                        simpleMenuImageGridFragment.onResume(); // 切换到此tab时恢复此fragment
                    }
                }
                setCurrentFragment(simpleMenuImageGridFragment);
            }
                break;
        }
        // commit() only schedules the hide/add/show steps; they run later on the main thread.
        fragmentTransaction.commit();
    }

    /**
     * 设置tab展示效果
     *
     * @param index 下标。0表示列表菜单，1表示图片菜单。
     */
    private void setTabView(int index) {
        // Any index other than 0 or 1 leaves the icon unchanged.
        switch (index) {
            case 0:
                rightBtn.setImageResource(R.drawable.right_list_btn);
                break;
            case 1:
                rightBtn.setImageResource(R.drawable.right_grid_btn);
                break;
        }
    }

    /**
     * 将所有的Fragment都隐藏
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragment(FragmentTransaction transaction) {
        // A fragment is null until its tab is first selected, so it has nothing to hide yet.
        if (simpleMenuGridFragment != null) {
            transaction.hide(simpleMenuGridFragment);
        }
        if (simpleMenuImageGridFragment != null) {
            transaction.hide(simpleMenuImageGridFragment);
        }
    }


    /**
     * 返回当前显示的fragment
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * 设置当前显示的fragment
     *
     * @param currentFragment 当前显示的fragment
     */
    public void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

}
