package app.lyrical.ui;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;

/** The corner and edge treatments ShapeAppearanceModel starts from. */
public final class ShapeUtils {
    private ShapeUtils() {
    }

    /** A cut corner for CornerFamily.CUT, a rounded one for any other family. */
    public static CornerTreatment createCornerTreatment(int cornerFamily) {
        // Any family other than CUT, unknown ones included, gets a rounded corner and never an
        // error.
        if (cornerFamily == CornerFamily.CUT) {
            return new CutCornerTreatment();
        }
        // It is made without a size, so its size field reads -1.
        return new RoundedCornerTreatment();
    }

    public static CornerTreatment createDefaultCornerTreatment() {
        return new RoundedCornerTreatment();
    }

    /** A plain straight edge. */
    public static EdgeTreatment createDefaultEdgeTreatment() {
        return new EdgeTreatment();
    }
}
