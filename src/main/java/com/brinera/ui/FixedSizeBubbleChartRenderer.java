/*
 * Each frame draws the bubbles in list order at one pixel radius, then draws the selected bubble
 * again on top. checkTouch records the touched bubble's list index in the base renderer's
 * selectedValue, and draw reads that index. Hit testing and drawing use the same radius and shape
 * rules, so the touch area matches what is drawn. The paint and path are reused across bubbles and
 * frames.
 */
package com.brinera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

import lecho.lib.hellocharts.model.BubbleValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.provider.BubbleChartDataProvider;
import lecho.lib.hellocharts.renderer.BubbleChartRenderer;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.Chart;

/**
 * Bubble renderer that draws every bubble with the same radius, whatever its z value, and also
 * draws the DIAMOND shape, which the library renderer rejects. A touch selects the bubble whose
 * shape contains it, and the selected bubble is drawn again in its darker color.
 */
public class FixedSizeBubbleChartRenderer extends BubbleChartRenderer {

    private final BubbleChartDataProvider dataProvider;
    /**
     * Pixel radius, computed once, shared by drawing and hit testing.
     */
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * @param radiusDp radius of every bubble, in dp
     */
    public FixedSizeBubbleChartRenderer(Context context, Chart chart, BubbleChartDataProvider dataProvider, int radiusDp) {
        super(context, chart, dataProvider);
        this.dataProvider = dataProvider;
        // Uses the density field inherited from the base renderer, so it must come after super.
        this.radius = ChartUtils.dp2px(density, radiusDp);
    }

    @Override
    public void draw(Canvas canvas) {
        List<BubbleValue> values = dataProvider.getBubbleChartData().getValues();
        for (BubbleValue value : values) {
            drawBubble(canvas, value, value.getColor());
        }
        if (isTouched()) {
            // The first index is the list position that checkTouch stored.
            BubbleValue selected = values.get(selectedValue.getFirstIndex());
            drawBubble(canvas, selected, selected.getDarkenColor());
        }
    }

    @Override
    public boolean checkTouch(float touchX, float touchY) {
        // Cleared first, so a touch that misses every bubble leaves nothing selected and returns
        // false.
        selectedValue.clear();
        List<BubbleValue> values = dataProvider.getBubbleChartData().getValues();
        for (int i = 0; i < values.size(); i++) {
            BubbleValue value = values.get(i);
            // Distances in pixels from the bubble's center, compared with the shape's half-size.
            float dx = Math.abs(computator.computeRawX(value.getX()) - touchX);
            float dy = Math.abs(computator.computeRawY(value.getY()) - touchY);
            boolean inside;
            switch (value.getShape()) {
                case SQUARE:
                    inside = dx <= radius && dy <= radius;
                    break;
                case DIAMOND:
                    // The diamond's edge is where dx plus dy equals the radius. With radius 20, dx
                    // 12 and dy 10 give 22, which is outside even though it falls inside the
                    // square.
                    inside = dx + dy <= radius;
                    break;
                default:
                    // A circle test on squared values. With radius 20, dx 12 and dy 16 give 144 +
                    // 256 = 400, which lies on the edge and counts as inside.
                    inside = dx * dx + dy * dy <= radius * radius;
            }
            // On overlapping bubbles the last one drawn, the topmost, wins.
            if (inside) {
                selectedValue.set(i, i, SelectedValue.SelectedValueType.NONE);
            }
        }
        return isTouched();
    }

    private void drawBubble(Canvas canvas, BubbleValue value, int color) {
        float x = computator.computeRawX(value.getX());
        float y = computator.computeRawY(value.getY());
        paint.setColor(color);
        switch (value.getShape()) {
            case SQUARE:
                canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paint);
                break;
            case DIAMOND:
                // The shared path still holds the previous diamond until it is reset.
                path.reset();
                path.moveTo(x, y - radius);
                path.lineTo(x + radius, y);
                path.lineTo(x, y + radius);
                path.lineTo(x - radius, y);
                path.close();
                canvas.drawPath(path, paint);
                break;
            default:
                canvas.drawCircle(x, y, radius, paint);
        }
    }
}
