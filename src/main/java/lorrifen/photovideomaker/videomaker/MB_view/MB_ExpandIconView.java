package lorrifen.photovideomaker.videomaker.MB_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A chevron that points down while its panel is collapsed and up while it is expanded; a tap
 * turns it over.
 */
public class MB_ExpandIconView extends View {
    public static final int MORE = 0;
    public static final int LESS = 1;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public int state = MORE;

    public MB_ExpandIconView(Context context) {
        this(context, null);
    }

    public MB_ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6f);
        setOnClickListener(v -> switchState());
    }

    public void switchState() {
        state = state == MORE ? LESS : MORE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float tip = state == MORE ? h * 0.7f : h * 0.3f;
        float ends = state == MORE ? h * 0.3f : h * 0.7f;
        path.reset();
        path.moveTo(w * 0.2f, ends);
        path.lineTo(w * 0.5f, tip);
        path.lineTo(w * 0.8f, ends);
        canvas.drawPath(path, paint);
    }
}
