// Stand-in for com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration (divider library, not served by any registry):
// a RecyclerView.ItemDecoration that leaves room for and draws, around each item, the side lines getDivider(position) asks for.
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Y_DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    /** The divider of the item at this adapter position. */
    public abstract Y_Divider getDivider(int itemPosition);

    private int px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    private int width(Y_Divider.SideLine line) {
        return line == null ? 0 : px(line.widthDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        Y_Divider d = position == RecyclerView.NO_POSITION ? null : getDivider(position);
        if (d == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(width(d.left), width(d.top), width(d.right), width(d.bottom));
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            Y_Divider d = position == RecyclerView.NO_POSITION ? null : getDivider(position);
            if (d == null) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int l = child.getLeft() - lp.leftMargin, t = child.getTop() - lp.topMargin;
            int r = child.getRight() + lp.rightMargin, b = child.getBottom() + lp.bottomMargin;
            // Horizontal lines span the item plus the side lines' room; vertical lines span the item's height.
            if (d.left != null) draw(c, d.left, l - width(d.left), t, l, b, true);
            if (d.right != null) draw(c, d.right, r, t, r + width(d.right), b, true);
            if (d.top != null) draw(c, d.top, l - width(d.left), t - width(d.top), r + width(d.right), t, false);
            if (d.bottom != null) draw(c, d.bottom, l - width(d.left), b, r + width(d.right), b + width(d.bottom), false);
        }
    }

    private void draw(Canvas c, Y_Divider.SideLine line, int l, int t, int r, int b, boolean vertical) {
        paint.setColor(line.color);
        if (vertical) {
            c.drawRect(l, t + px(line.startPaddingDp), r, b - px(line.endPaddingDp), paint);
        } else {
            c.drawRect(l + px(line.startPaddingDp), t, r - px(line.endPaddingDp), b, paint);
        }
    }
}
