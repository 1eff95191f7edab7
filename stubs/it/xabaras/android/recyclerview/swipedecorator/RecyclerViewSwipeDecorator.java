/*
 * Stand-in for it.xabaras.android:recyclerview-swipedecorator (not served by the registries here):
 * draws a swiped row's background, action icon and label behind it, with the Builder members
 * BaseEntityFragment calls.
 */
package it.xabaras.android.recyclerview.swipedecorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSwipeDecorator {
    private final Canvas canvas;
    private final RecyclerView recyclerView;
    private final RecyclerView.ViewHolder viewHolder;
    private final float dX;
    private int backgroundColor;
    private int leftIcon, rightIcon;
    private String leftLabel, rightLabel;
    private int leftLabelColor, rightLabelColor, leftIconTint, rightIconTint;

    private RecyclerViewSwipeDecorator(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX) {
        this.canvas = canvas;
        this.recyclerView = recyclerView;
        this.viewHolder = viewHolder;
        this.dX = dX;
    }

    /** Draws the background, then the icon and the label of the side being uncovered. */
    public void decorate() {
        if (dX == 0) return;
        View item = viewHolder.itemView;
        boolean right = dX > 0;
        int left = right ? item.getLeft() : item.getRight() + (int) dX;
        int end = right ? item.getLeft() + (int) dX : item.getRight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundColor);
        canvas.drawRect(left, item.getTop(), end, item.getBottom(), paint);

        int margin = (int) (16 * recyclerView.getResources().getDisplayMetrics().density);
        int x = right ? item.getLeft() + margin : item.getRight() - margin;
        int icon = right ? rightIcon : leftIcon;
        if (icon != 0) {
            Drawable drawable = ContextCompat.getDrawable(recyclerView.getContext(), icon);
            if (drawable != null) {
                int size = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : margin * 2;
                int top = item.getTop() + (item.getHeight() - size) / 2;
                int iconLeft = right ? x : x - size;
                drawable.setBounds(iconLeft, top, iconLeft + size, top + size);
                drawable.setTint(right ? rightIconTint : leftIconTint);
                drawable.draw(canvas);
                x = right ? x + size + margin / 2 : x - size - margin / 2;
            }
        }
        String label = right ? rightLabel : leftLabel;
        if (label != null) {
            paint.setColor(right ? rightLabelColor : leftLabelColor);
            paint.setTextSize(14 * recyclerView.getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(label, x, item.getTop() + item.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    public static class Builder {
        private final RecyclerViewSwipeDecorator decorator;

        public Builder(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            decorator = new RecyclerViewSwipeDecorator(canvas, recyclerView, viewHolder, dX);
        }

        public Builder addBackgroundColor(int color) { decorator.backgroundColor = color; return this; }
        public Builder setSwipeLeftLabelColor(int color) { decorator.leftLabelColor = color; return this; }
        public Builder setSwipeRightLabelColor(int color) { decorator.rightLabelColor = color; return this; }
        public Builder setSwipeLeftActionIconTint(int color) { decorator.leftIconTint = color; return this; }
        public Builder setSwipeRightActionIconTint(int color) { decorator.rightIconTint = color; return this; }
        public Builder addSwipeLeftActionIcon(int drawableId) { decorator.leftIcon = drawableId; return this; }
        public Builder addSwipeRightActionIcon(int drawableId) { decorator.rightIcon = drawableId; return this; }
        public Builder addSwipeLeftLabel(String label) { decorator.leftLabel = label; return this; }
        public Builder addSwipeRightLabel(String label) { decorator.rightLabel = label; return this; }

        public RecyclerViewSwipeDecorator create() { return decorator; }
    }
}
