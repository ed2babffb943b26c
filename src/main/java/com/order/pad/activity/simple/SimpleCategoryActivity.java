/*
 * Ensures a menu is stored, then hosts one of two category grid fragments in menuMainView and
 * swaps them when rightBtn is tapped. On a first run onCreate fetches the menu through
 * McPosMenuUtils, stores it and shows the grid. If that result arrives after the state was saved,
 * the switch waits for onResumeFragments. setTabSelection is the only place fragments are added or
 * shown, and it expects both fragment fields to be null after recreation.
 */
package com.order.pad.activity.simple;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.activity.PasswordSettingActivity;
import com.order.pad.base.BaseFragment;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.fragment.simple.SimpleCategoryGridFragment;
import com.order.pad.fragment.simple.SimpleCategoryImageGridFragment;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.menu.McPosMenuUtils;
import com.order.pad.model.CategoryModel;

import java.util.List;

/**
 * Home screen of simple mode: large category tiles, either as a text grid (category tag "0") or an
 * image grid with level-locked categories, beside the right menu, the cart and the table badge
 * that its layout holds. rightBtn toggles the grid, five taps on settingText open the settings.
 */
public class SimpleCategoryActivity extends BaseFragmentProjectActivity implements View.OnClickListener {

    private ImageButton rightBtn;
    private TextView settingText;
    private SimpleCategoryGridFragment simpleCategoryGridFragment;
    private SimpleCategoryImageGridFragment simpleCategoryImageGridFragment;

    /**
     * Uptime stamps of the last five taps on the settings text, oldest first.
     */
    long[] mHints = new long[5];

    /**
     * Set when the first-run menu arrives after the state was saved; the grid is shown on resume.
     */
    private boolean pendingTabSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab fragments restored after recreation are removed, so setTabSelection adds fresh ones
        // as on a first start.
        removeRestoredFragments(R.id.menuMainView);
        // The grids read the stored menu when they are created, so a first run fetches it before
        // showing them.
        if (!TextUtils.isEmpty(spImp.getMenuData())) {
            // The return skips the fetch: with a stored menu the grid is shown at once.
            setTabSelection();
            return;
        }
        // The dialog is closed in onComplete, whether the request succeeds or fails.
        showSweetDialogLoading(loading);
        McPosMenuUtils.getInstance(this).menuList(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String msg, McPosBaseModel mcPosBaseModel) {
                spImp.setMenuAllData(mcPosBaseModel.data);
                // The grids read the regular categories (getMenuData) that this filter stores.
                filterSpecialMenuData(gson.fromJson(mcPosBaseModel.data, new TypeToken<List<CategoryModel>>() {
                }.getType()));
                if (getSupportFragmentManager().isStateSaved()) {
                    // A commit after the state is saved would throw, so the switch is left to
                    // onResumeFragments.
                    pendingTabSelection = true;
                } else {
                    setTabSelection();
                }
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                // On failure only a toast appears, and no grid is added to menuMainView.
                showToast(msg);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onAuthorizationFailureCallback() {
            }

            @Override
            public void onSuccessCallback(String msg) {
            }
        });
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // This runs once the fragment manager accepts commits again, so the deferred commit is
        // allowed here.
        if (pendingTabSelection) {
            pendingTabSelection = false;
            setTabSelection();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.simple_category_activity);
    }

    @Override
    public void findViewById() {
        rightBtn = findViewById(R.id.rightBtn);
        settingText = findViewById(R.id.settingText);
        settingText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        settingText.getPaint().setAntiAlias(true);
        // Gives the initial icon; setTabSelection sets it again each time it runs.
        rightBtn.setImageResource(spImp.getCategoryTag().equals("0") ? R.drawable.right_list_btn : R.drawable.right_grid_btn);
    }

    @Override
    public void setListener() {
        rightBtn.setOnClickListener(this);
        settingText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rightBtn) {
            // Only "0" switches to "1"; any other stored value switches to "0".
            spImp.setCategoryTag(spImp.getCategoryTag().equals("0") ? "1" : "0");
            setTabSelection();
        } else if (id == R.id.settingText) {
            // Five taps within one second open the password-protected settings.
            System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
            // The newest stamp goes last. For taps at 0, 200, 400, 600 and 800 ms, the fifth gives
            // 800 - 0 = 800, which is at most 1000, so settings open. The array is not cleared
            // afterwards, so a sixth quick tap opens them again.
            mHints[mHints.length - 1] = SystemClock.uptimeMillis();
            if (SystemClock.uptimeMillis() - mHints[0] <= 1000) {
                jumpActivity(PasswordSettingActivity.class);
            }
        }
    }

    /**
     * Shows the grid the stored category tag names, creating it on first use.
     */
    private void setTabSelection() {
        // Any tag other than "0" selects the image grid.
        boolean list = spImp.getCategoryTag().equals("0");
        rightBtn.setImageResource(list ? R.drawable.right_list_btn : R.drawable.right_grid_btn);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Both grids are hidden first and the chosen one is shown, so only one is visible. Neither
        // is removed, so switching back keeps its state.
        if (simpleCategoryGridFragment != null) {
            fragmentTransaction.hide(simpleCategoryGridFragment);
        }
        if (simpleCategoryImageGridFragment != null) {
            fragmentTransaction.hide(simpleCategoryImageGridFragment);
        }
        BaseFragment fragment;
        if (list) {
            if (simpleCategoryGridFragment == null) {
                simpleCategoryGridFragment = new SimpleCategoryGridFragment();
                // The grid is added only on first use; later calls just show it.
                fragmentTransaction.add(R.id.menuMainView, simpleCategoryGridFragment);
            }
            fragment = simpleCategoryGridFragment;
        } else {
            if (simpleCategoryImageGridFragment == null) {
                simpleCategoryImageGridFragment = new SimpleCategoryImageGridFragment();
                fragmentTransaction.add(R.id.menuMainView, simpleCategoryImageGridFragment);
            }
            fragment = simpleCategoryImageGridFragment;
        }
        fragmentTransaction.show(fragment);
        // A plain commit throws once the state is saved, which is why the first-run callback
        // checks isStateSaved before calling here.
        fragmentTransaction.commit();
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
    protected boolean isFullScreen() {
        return true;
    }
}
