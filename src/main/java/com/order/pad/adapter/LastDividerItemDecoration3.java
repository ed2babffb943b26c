/*
 * Builds a divider for each position in a grid where only the cells at positions 0 to 3 get a
 * visible line, a full-width white top line. The flow matches LastDividerItemDecoration: a switch
 * on position % 4 sets a shape, then a switch on the exact position overrides it for the first
 * four cells. Here the left, right and bottom flags are all false, so cells from position 4 onward
 * draw no line even though widths are passed.
 */
package com.order.pad.adapter;

import android.content.Context;

import com.order.pad.R;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

/**
 * 网格分隔线：只有前四项画上边线
 */
public class LastDividerItemDecoration3 extends Y_DividerItemDecoration {

    //以dp为单位
    float line_w = 26;
    /**
     * Filled from the white color resource when the decoration is constructed.
     */
    int color_2 = 0;

    public LastDividerItemDecoration3(Context context) {
        super(context);
        color_2 = context.getResources().getColor(R.color.white);
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // Every case builds the same divider with all sides switched off; the widths are passed
        // but nothing is drawn.
        switch (itemPosition % 4) {
            case 0:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(false, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(false, color_2, line_w / 2, 0, 0)
                        .setBottomSideLine(false, color_2, line_w, 0, 0)
                        .create();
                break;
            case 3:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(false, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(false, color_2, line_w / 2, 0, 0)
                        .setBottomSideLine(false, color_2, line_w, 0, 0)
                        .create();
                break;
            case 1:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(false, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(false, color_2, line_w / 2, 0, 0)
                        .setBottomSideLine(false, color_2, line_w, 0, 0)
                        .create();
                break;

            case 2:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(false, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(false, color_2, line_w / 2, 0, 0)
                        .setBottomSideLine(false, color_2, line_w, 0, 0)
                        .create();
                break;


            // Only a negative position lands here, and it gets an empty divider.
            default:
                divider = new Y_DividerBuilder().create();
        }


        // Overrides the first result for positions 0 to 3 only, turning on the top side alone; for
        // example, position 1 draws a 26-wide top line, while position 5 keeps the blank divider.
        switch (itemPosition) {
            case 0:
                /**
                 * 第一行都去掉最下面的横线
                 * */
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(false, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(false, color_2, line_w / 2, 0, 0)
                        .setTopSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;
            case 1:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(false, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(false, color_2, line_w / 2, 0, 0)
                        .setTopSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;
            case 2:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(false, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(false, color_2, line_w / 2, 0, 0)
                        .setTopSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;

            case 3:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(false, color_2, line_w / 2, 0, 0)
                        .setRightSideLine(false, color_2, line_w / 2, 0, 0)
                        .setTopSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;
        }

        // Returns whichever divider the second switch left in place, or the first switch's result
        // when no case matched.
        return divider;
    }
}
