package app.lyrical.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

import lorrifen.photovideomaker.videomaker.R;

/**
 * The flag over the colour picker's selector: a swatch of the colour under it and its hex code.
 */
public class ColorFlagView extends FlagView {
    public final View swatch;
    public final TextView code;

    /**
     * The layout must hold flag_color_swatch and flag_color_code. Otherwise the fields are null
     * and onRefresh fails.
     */
    public ColorFlagView(Context context, int layout) {
        super(context, layout);
        swatch = findViewById(R.id.flag_color_swatch);
        code = findViewById(R.id.flag_color_code);
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        swatch.setBackgroundColor(colorEnvelope.getColor());
        // getHexCode has no leading '#', so one is added here.
        code.setText("#" + colorEnvelope.getHexCode());
    }
}
