/*
 * An ImageView that draws its picture first and then a stroked rectangle over it, with the set
 * thickness and colour. Each setter triggers a redraw.
 */
package d2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * An image with a border of the set thickness (pixels) and colour drawn along its edges, over the
 * picture.
 */
public class BorderView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderThickness;

    public BorderView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderThickness(int thickness) {
        borderThickness = thickness;
        borderPaint.setStrokeWidth(thickness);
        invalidate();
    }

    public void setBorderOutsideColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A thickness of 0 or less draws no border at all.
        if (borderThickness > 0) {
            // A stroke is centred on its path, so insetting the rectangle by half the thickness
            // keeps the whole line inside the view, e.g. thickness 4 is drawn along a path 2 px in
            // and covers pixels 0 to 4.
            float half = borderThickness / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}
