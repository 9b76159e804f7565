/*
 * A plain View that only holds a label, icon and count in public fields, with no drawing of its
 * own.
 */
package app.lyrical.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BadgeView extends View {


    public CharSequence label;

    public Drawable icon;

    public int count;

    public BadgeView(Context context) {
        super(context);
    }
}
