package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Extra;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The lyrical screens' tab strip: Material's TabLayout.
 */
public class Lyrical_TabView extends TabLayout {
    public Lyrical_TabView(Context context) {
        super(context);
    }

    public Lyrical_TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
