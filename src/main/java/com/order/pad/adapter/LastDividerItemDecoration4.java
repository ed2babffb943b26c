/*
 * Follows the same three-way branch on position as LastDividerItemDecoration2 (first item, item
 * end - 1, and the rest), but every side flag in all three branches is false. Each position
 * therefore gets a divider with no visible lines. The 7-wide values and the end count only shape
 * arguments that are switched off.
 */
package com.order.pad.adapter;

import android.content.Context;

import com.order.pad.R;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

/**
 * 横向列表的分隔线：所有边线都不画
 */
public class LastDividerItemDecoration4 extends Y_DividerItemDecoration {
    //以dp为单位
    float line_w = 7;
    int color_2 = 0;
    /**
     * Item count given at construction and used only to detect the last position.
     */
    int end = 0;

    public LastDividerItemDecoration4(Context context, int end) {
        super(context);
        color_2 = context.getResources().getColor(R.color.white);
        this.end = end;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // The three branch results differ only in the widths passed, not in what is drawn.
        if (itemPosition == 0) {
            //左侧设置
            /**
             * 第一行都去掉最右面的横线
             * */
            divider = new Y_DividerBuilder()
                    .setLeftSideLine(false, color_2, line_w, 0, 0)
                    .setRightSideLine(false, color_2, line_w / 2, 0, 0)
                    .setTopSideLine(false, color_2, line_w, 0, 0)
                    .setBottomSideLine(false, color_2, line_w, 0, 0)
                    .create();
        } else if (itemPosition == end - 1) {
            //右侧设置
            /**
             * 第一行都去掉最左面的横线
             * */
            divider = new Y_DividerBuilder()
                    .setLeftSideLine(false, color_2, line_w / 2, 0, 0)
                    .setRightSideLine(false, color_2, line_w, 0, 0)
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
