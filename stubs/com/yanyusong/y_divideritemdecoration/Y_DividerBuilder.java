// Stand-in for com.yanyusong.y_divideritemdecoration.Y_DividerBuilder (divider library, not served by any registry):
// collects the side lines of one item's divider; sizes are in dp.
package com.yanyusong.y_divideritemdecoration;

public class Y_DividerBuilder {

    private Y_Divider.SideLine left, top, right, bottom;

    private static Y_Divider.SideLine line(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        return isHave ? new Y_Divider.SideLine(color, widthDp, startPaddingDp, endPaddingDp) : null;
    }

    public Y_DividerBuilder setLeftSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        left = line(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setTopSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        top = line(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setRightSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        right = line(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setBottomSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        bottom = line(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_Divider create() {
        return new Y_Divider(left, top, right, bottom);
    }
}
