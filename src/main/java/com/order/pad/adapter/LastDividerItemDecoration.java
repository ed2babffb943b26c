/*
 * Decides, for each adapter position, which white sides to draw around a grid cell. A first switch
 * on position % 4 gives every non-negative position the same shape: half-width left and right
 * lines plus a full-width bottom line. A second switch then replaces that result for positions 0
 * to 3 with a top line in place of the bottom line. Because the side lines are half width, two
 * neighbouring cells together make one full gap of 26.
 */
package com.order.pad.adapter;

import android.content.Context;

import com.order.pad.R;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

/**
 * 网格分隔线：左右各画半宽边线，前四项画上边线，其余项画下边线
 */
public class LastDividerItemDecoration extends Y_DividerItemDecoration {

    //以dp为单位
    float line_w = 26;
    /**
     * Set to the white color resource in the constructor; every line in this decoration uses it.
     */
    int color_2 = 0;

    public LastDividerItemDecoration(Context context) {
        super(context);
        color_2 = context.getResources().getColor(R.color.white);
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // For non-negative positions the remainder is 0 to 3, and all four cases build the same
        // divider, so the column index does not change the result.
        switch (itemPosition % 4) {
            case 0:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(true, color_2, line_w / 2, 0, 0)
                        .setBottomSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;
            case 3:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(true, color_2, line_w / 2, 0, 0)
                        .setBottomSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;
            case 1:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(true, color_2, line_w / 2, 0, 0)
                        .setBottomSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;

            case 2:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(true, color_2, line_w / 2, 0, 0)
                        .setBottomSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;


            // Reached only for a negative position, since Java keeps the sign of the dividend in
            // the remainder; it yields a divider with no sides set.
            default:
                divider = new Y_DividerBuilder().create();
        }

        // Runs after the first switch and overrides it; for example, position 2 first gets a
        // bottom line and is then given a top line instead, while position 6 matches no case here
        // and keeps its bottom line.
        switch (itemPosition) {
            case 0:
                /**
                 * 第一行都去掉最下面的横线
                 * */
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(true, color_2, line_w / 2, 0, 0)
                        .setTopSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;

            case 1:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(true, color_2, line_w / 2, 0, 0)
                        .setTopSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;
            case 2:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(true, color_2, line_w / 2, 0, 0)
                        .setTopSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;

            case 3:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(true, color_2, line_w / 2, 0, 0)
                        .setTopSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;
        }

        // Each call builds and returns a new divider; no builder result is cached.
        return divider;
    }
}
