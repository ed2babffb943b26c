// Stand-in for com.yanyusong.y_divideritemdecoration.Y_Divider (divider library, not served by any registry):
// the four side lines of one item, as built by Y_DividerBuilder and drawn by Y_DividerItemDecoration.
package com.yanyusong.y_divideritemdecoration;

public class Y_Divider {

    /** One side line: colour, width and the paddings at its two ends, all sizes in dp. */
    static class SideLine {
        final int color;
        final float widthDp;
        final float startPaddingDp;
        final float endPaddingDp;

        SideLine(int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            this.color = color;
            this.widthDp = widthDp;
            this.startPaddingDp = startPaddingDp;
            this.endPaddingDp = endPaddingDp;
        }
    }

    /** null where the side has no line. */
    final SideLine left, top, right, bottom;

    Y_Divider(SideLine left, SideLine top, SideLine right, SideLine bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
