/*
 * Hosts OptionInfoFragment in a full-screen window for one menu item and order line. The menu and
 * order arrive as intent extras "0" and "1" and are passed on unchanged to the fragment under the
 * same keys. Closing, by the close button or the back key, goes to the fragment's
 * addToOrder(false) when a fragment is present, and finishes the activity directly only when none
 * is.
 */
package com.order.pad.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.fragment.OptionInfoFragment;
import com.order.pad.model.MenuModel;
import com.order.pad.model.OrderModel;

public class OptionInfoActivity extends BaseFragmentProjectActivity
{
    private ImageButton closeBtn;

    private MenuModel menuModel;

    private OrderModel orderModel;

    private OptionInfoFragment optionInfoFragment;

    private FragmentManager fragmentManager;

    private FragmentTransaction fragmentTransaction;

    public static final String ADD = "add";

    public static final String EDIT = "edit";

    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        menuModel = (MenuModel) getIntent().getSerializableExtra("0");
        orderModel = (OrderModel) getIntent().getSerializableExtra("1");
        // The bundle must exist before findViewById runs, because a newly created fragment gets it
        // as its arguments.
        bundle = new Bundle();
        bundle.putSerializable("0", menuModel);
        bundle.putSerializable("1", orderModel);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView()
    {
        setContentView(R.layout.option_info_activity);
    }

    @Override
    public void findViewById()
    {
        // Fills the screen from the top with no decor padding, then attaches the fragment into
        // optionInfoView.
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.TOP;

        dialogWindow.setAttributes(attributes);

        closeBtn = (ImageButton) findViewById(R.id.closeBtn);
        fragmentManager = getSupportFragmentManager();
        // After recreation the restored fragment is reused instead of adding a second one.
        if (fragmentManager.findFragmentById(R.id.optionInfoView) instanceof OptionInfoFragment) {
            optionInfoFragment = (OptionInfoFragment) fragmentManager.findFragmentById(R.id.optionInfoView);
            return;
        }
        // First start only: the new fragment takes the bundle and is added into optionInfoView.
        optionInfoFragment = new OptionInfoFragment();
        optionInfoFragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.optionInfoView, optionInfoFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void setListener()
    {
        closeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both branches of findViewById assign optionInfoFragment, so the direct finish
                // runs only if that setup never happened.
                if (optionInfoFragment != null)
                {
                    optionInfoFragment.addToOrder(false);
                } else
                {
                    finishActivity();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is handed to the fragment just like the close button; other keys are not handled
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (optionInfoFragment != null)
            {
                optionInfoFragment.addToOrder(false);
            } else
            {
                finishActivity();
            }
        }
        return false;
    }

    @Override
    protected boolean isTitleView()
    {
        return false;
    }

    @Override
    protected boolean isFullScreen()
    {
        return true;
    }

    @Override
    protected boolean isIntentAnimation()
    {
        return true;
    }
}
