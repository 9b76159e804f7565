package app.lyrical.ui;

/**
 * Material's rounded corner, keeping the size it was made with where ShapeAppearanceModel reads
 * it: -1 when it was made without one.
 */
public class RoundedCornerTreatment extends com.google.android.material.shape.RoundedCornerTreatment {
    /**
     * Only the sized constructor sets this. A reader must take -1 to mean no size.
     */
    public float size = -1;

    public RoundedCornerTreatment() {
    }

    public RoundedCornerTreatment(float size) {
        super(size);
        this.size = size;
    }
}
