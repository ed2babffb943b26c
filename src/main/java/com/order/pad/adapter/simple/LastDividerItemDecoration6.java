/*
 * Supplies divider lines for each item of a three-column RecyclerView grid through the
 * Y_DividerItemDecoration base class, which asks getDivider for each item position. Every item,
 * whatever its column, gets white left and right lines of half the gap width and a top line of the
 * full width. The second switch rebuilds positions 0 to 2 with the same three lines, so, unlike
 * LastDividerItemDecoration5, the first row also keeps a top gap above it.
 */
package com.order.pad.adapter.simple;

import android.content.Context;

import com.order.pad.R;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

public class LastDividerItemDecoration6 extends Y_DividerItemDecoration {


    /**
     * Full gap width: the top line uses all of it and each side line half, so neighbouring cells
     * at 30 meet with 15 + 15 = 30 between columns.
     */
    float line_w = 30;

    int color_2 = 0;

    public LastDividerItemDecoration6(Context context) {
        super(context);
        // The colour is read once from resources here and reused by every divider built later.
        color_2= context.getResources().getColor(R.color.white);
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // Column from the remainder; the default branch, with no lines, is hit only for a negative
        // position.
        switch (itemPosition % 3) {
            case 0:
                divider = new Y_DividerBuilder()
                    .setLeftSideLine(true, color_2, line_w/2, 0, 0)
                    .setRightSideLine(true, color_2, line_w/2, 0, 0)
                    .setTopSideLine(true, color_2, line_w, 0, 0)
                    .create();
                break;
            case 1:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, color_2, line_w/2, 0, 0)
                        .setRightSideLine(true, color_2, line_w/2, 0, 0)
                        .setTopSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;
            case 2:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, color_2, line_w/2, 0, 0)
                        .setRightSideLine(true, color_2, line_w/2, 0, 0)
                        .setTopSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;
            default:
                divider = new Y_DividerBuilder()
                        .create();
                break;
        }

        // The first row gets the same divider as every other row, so the returned lines are
        // identical for all non-negative positions.
        switch (itemPosition) {

            case 0:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, color_2, line_w/2, 0, 0)
                        .setRightSideLine(true, color_2, line_w/2, 0, 0)
                        .setTopSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;
            case 1:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, color_2, line_w/2, 0, 0)
                        .setRightSideLine(true, color_2, line_w/2, 0, 0)
                        .setTopSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;
            case 2:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, color_2, line_w/2, 0, 0)
                        .setRightSideLine(true, color_2, line_w/2, 0, 0)
                        .setTopSideLine(true, color_2, line_w, 0, 0)
                        .create();
                break;
        }
        return  divider;

    }

}
