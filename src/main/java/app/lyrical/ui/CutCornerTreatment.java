package app.lyrical.ui;

/**
 * Material's cut corner, keeping the size it was made with where ShapeAppearanceModel reads it:
 * -1 when it was made without one.
 */
public class CutCornerTreatment extends com.google.android.material.shape.CutCornerTreatment {
    /**
     * -1 marks the no-argument constructor. The Material superclass keeps its own size as well.
     */
    public float size = -1;

    public CutCornerTreatment() {
    }

    public CutCornerTreatment(float size) {
        super(size);
        // Set after super(size), so this field and the Material treatment hold the same size.
        this.size = size;
    }
}
