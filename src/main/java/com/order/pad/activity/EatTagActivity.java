/*
 * Lets the user pick dine-in or take-out and stores the choice in orderSpImp as the EAT_TAG
 * ordinal. initView reads that stored value back to highlight the chosen option's icon and text
 * colour and fills both labels from spImp; it runs on every onResume and right after a choice is
 * saved. Choosing either option saves, refreshes and finishes the screen, while leftBtn finishes
 * without saving anything.
 */
package com.order.pad.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.sp.order.OrderSpImp;

public class EatTagActivity extends BaseFragmentProjectActivity {
    private ImageButton leftBtn, rightBtn;
    private TextView leftText;
    private RelativeLayout dineInLin, takeOutLin;
    private ImageView dineInIcon, takeOutIcon;
    private TextView dineInTv, takeOutInTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.eat_tag_activity);
    }

    @Override
    public void findViewById() {
        leftBtn = findViewById(R.id.leftBtn);
        leftText = findViewById(R.id.leftText);
        rightBtn = findViewById(R.id.rightBtn);
        // Only leftBtn of the header is used, so its text label and the right button are hidden.
        leftText.setVisibility(View.INVISIBLE);
        rightBtn.setVisibility(View.INVISIBLE);

        dineInLin = findViewById(R.id.dineInLin);
        dineInIcon = findViewById(R.id.dineInIcon);
        dineInTv = findViewById(R.id.dineInTv);

        takeOutLin = findViewById(R.id.takeOutLin);
        takeOutIcon = findViewById(R.id.takeOutIcon);
        takeOutInTv = findViewById(R.id.takeOutInTv);
    }

    @Override
    public void setListener() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        dineInLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored value is the enum ordinal, so reordering the EAT_TAG constants
                // changes what earlier saved values mean.
                orderSpImp.setEatTag(OrderSpImp.EAT_TAG.DINE_IN.ordinal());
                // Refreshing before finishActivity switches the highlight to the new choice while
                // the screen closes.
                onResumeView();
                finishActivity();
            }
        });

        takeOutLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderSpImp.setEatTag(OrderSpImp.EAT_TAG.TAKE_OUT.ordinal());
                onResumeView();
                finishActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here makes the highlight match the stored tag each time the screen comes back
        // to the front.
        onResumeView();
    }

    private void onResumeView() {
        initView();
    }

    private void initView() {
        // Only the DINE_IN ordinal highlights dine-in; any other stored value highlights take-out.
        if (orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal()) {
            dineInIcon.setImageResource(R.drawable.ico_dining_pre);
            dineInTv.setTextColor(getResources().getColor(R.color.eat_tag_color));

            takeOutIcon.setImageResource(R.drawable.ico_outside);
            takeOutInTv.setTextColor(getResources().getColor(R.color.pad_montana));

        } else {
            dineInIcon.setImageResource(R.drawable.ico_dining);
            dineInTv.setTextColor(getResources().getColor(R.color.pad_montana));

            takeOutIcon.setImageResource(R.drawable.ico_outside_pre);
            takeOutInTv.setTextColor(getResources().getColor(R.color.eat_tag_color));
        }
        // Label texts come from spImp rather than layout resources and are set again on each
        // refresh.
        dineInTv.setText(spImp.getEatIn());
        takeOutInTv.setText(spImp.getEatOut());
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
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
