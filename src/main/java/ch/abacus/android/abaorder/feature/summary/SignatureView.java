package ch.abacus.android.abaorder.feature.summary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * A pad the signer writes on with a finger. The strokes are drawn on screen and kept as SVG path
 * data, so the signature can be put into the report's HTML.
 */
public class SignatureView extends View {

    private final Path path = new Path();
    private final StringBuilder pathData = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // 3 dp, for example 6 px at density 2.0; the SVG uses the same width.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        // Each touch-down starts a new subpath, so separate strokes stay unconnected.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.moveTo(x, y);
            // Coordinates are rounded to whole pixels in US digits: x 12.6 and y 40.2 give "M13 40
            // ".
            pathData.append(String.format(Locale.US, "M%.0f %.0f ", x, y));
        } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            path.lineTo(x, y);
            pathData.append(String.format(Locale.US, "L%.0f %.0f ", x, y));
        }
        invalidate();
        // The touch-down must be consumed, or no move events follow.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /**
     * The signature as an SVG image of the pad's size; empty if nothing was written.
     */
    @NonNull
    public String getSignature() {
        if (pathData.length() == 0) {
            return "";
        }
        // The path is in view pixels, so the SVG takes the view's pixel size to keep the scale.
        return String.format(Locale.US, "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%d\" height=\"%d\">"
                + "<path d=\"%s\" fill=\"none\" stroke=\"black\" stroke-width=\"%.0f\"/></svg>",
                getWidth(), getHeight(), pathData.toString().trim(), paint.getStrokeWidth());
    }
}
