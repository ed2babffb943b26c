/*
 * Picks the sides for a horizontal list of end items: position 0 gets a full 25-wide white left
 * line, position end - 1 gets a full right line, and every other position gets a divider with all
 * sides off. The first check wins, so when end is 1 the only item gets just the left line, and
 * when end is 0 no position matches end - 1.
 */
package com.order.pad.adapter;

import android.content.Context;

import com.order.pad.R;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

/**
 * 横向列表的分隔线：首项画左边线，末项画右边线
 */
public class LastDividerItemDecoration2 extends Y_DividerItemDecoration {
    //以dp为单位
    float line_w = 25;
    int color_2 = 0;
    /**
     * Expected item count, fixed in the constructor; it does not follow later changes to the list.
     */
    int end = 0;

    public LastDividerItemDecoration2(Context context, int end) {
        super(context);
        color_2 = context.getResources().getColor(R.color.white);
        this.end = end;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // This check comes before the end test, so position 0 never gets the right line.
        if (itemPosition == 0) {
            //左侧设置
            /**
             * 第一行都去掉最右面的横线
             * */
            divider = new Y_DividerBuilder()
                    .setLeftSideLine(true, color_2, line_w, 0, 0)
                    .setRightSideLine(false, color_2, line_w / 2, 0, 0)
                    .setTopSideLine(false, color_2, line_w, 0, 0)
                    .setBottomSideLine(false, color_2, line_w, 0, 0)
//                    设置左边边线
                    .create();
        } else if (itemPosition == end - 1) {
            //右侧设置
            /**
             * 第一行都去掉最左面的横线
             * */
            divider = new Y_DividerBuilder()
                    .setLeftSideLine(false, color_2, line_w / 2, 0, 0)
                    .setRightSideLine(true, color_2, line_w, 0, 0)
                    .setTopSideLine(false, color_2, line_w, 0, 0)
                    .setBottomSideLine(false, color_2, line_w, 0, 0)
                    .create();
        } else {
            //除了上面两个的内容区设置
            /**
             * 第一行都去掉最左面的横线
             * */
            divider = new Y_DividerBuilder()
                    .setLeftSideLine(false, color_2, line_w / 2, 0, 0)
                    .setRightSideLine(false, color_2, line_w, 0, 0)
                    .setTopSideLine(false, color_2, line_w, 0, 0)
                    .setBottomSideLine(false, color_2, line_w, 0, 0)
                    .create();
        }
        // A new divider is built on every call.
        return divider;
    }

}
