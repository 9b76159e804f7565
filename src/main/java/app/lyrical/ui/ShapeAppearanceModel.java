/*
 * Describes a shape's outline as four corner treatments, four corner sizes and four edge
 * treatments, built through the nested ShapeAppearanceBuilder. The createBuilder methods read the
 * corner family and corner size attributes from a style, an optional overlay style or a view's
 * attribute set, and feed them into a builder. build then copies the builder's current references
 * into a new model. toBuilder, withCornerSize and transformCornerSizes derive new models without
 * reassigning the fields of the one they start from, and isRoundedRect tells whether the shape is
 * a plain rounded rectangle within given bounds.
 */
package app.lyrical.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;

import com.google.android.material.R;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RelativeCornerSize;

/**
 * This class defines the shape of an object. A shape is defined as a set of corners (that can
 * individually control "cornerFamily" and "cornerSize") and a set of edges (that can individually
 * control the "edgeTreatment").
 *
 * <p>Use {@link ShapeAppearanceModel.ShapeAppearanceBuilder} to create instances of this class
 */
public class ShapeAppearanceModel {

  @NonNull
  public CornerTreatment topLeftCorner;
  @NonNull
  public CornerTreatment topRightCorner;
  @NonNull
  public CornerTreatment bottomRightCorner;
  @NonNull
  public CornerTreatment bottomLeftCorner;
  /**
   * CornerSize objects resolve to pixels against a bounds rectangle when asked, as isRoundedRect
   * does.
   */
  @NonNull
  public CornerSize topLeftCornerSize;
  @NonNull
  public CornerSize topRightCornerSize;
  @NonNull
  public CornerSize bottomLeftCornerSize;
  @NonNull
  public CornerSize bottomRightCornerSize;
  /**
   * Edge defaults come from ShapeUtils.createDefaultEdgeTreatment, the same as in the builder.
   */
  @NonNull
  public EdgeTreatment leftEdge;
  @NonNull
  public EdgeTreatment topEdge;
  @NonNull
  public EdgeTreatment rightEdge;
  @NonNull
  public EdgeTreatment bottomEdge;

  /**
   * Produces the same default shape as builder().build(): default corner and edge treatments from
   * ShapeUtils, and 0-pixel corner sizes.
   */
  public ShapeAppearanceModel() {
    topLeftCorner = ShapeUtils.createDefaultCornerTreatment();
    topRightCorner = ShapeUtils.createDefaultCornerTreatment();
    bottomRightCorner = ShapeUtils.createDefaultCornerTreatment();
    bottomLeftCorner = ShapeUtils.createDefaultCornerTreatment();
    topLeftCornerSize = new AbsoluteCornerSize(0);
    topRightCornerSize = new AbsoluteCornerSize(0);
    bottomRightCornerSize = new AbsoluteCornerSize(0);
    bottomLeftCornerSize = new AbsoluteCornerSize(0);
    leftEdge = ShapeUtils.createDefaultEdgeTreatment();
    topEdge = ShapeUtils.createDefaultEdgeTreatment();
    rightEdge = ShapeUtils.createDefaultEdgeTreatment();
    bottomEdge = ShapeUtils.createDefaultEdgeTreatment();
  }

  /**
   * Takes each of the twelve values from the builder through its static getters; the references
   * are used as they are, so the model shares treatment and size objects with the builder.
   */
  public ShapeAppearanceModel(@NonNull ShapeAppearanceBuilder builder) {
    topLeftCorner = ShapeAppearanceBuilder.getTopLeftCorner(builder);
    topRightCorner = ShapeAppearanceBuilder.getTopRightCorner(builder);
    bottomRightCorner = ShapeAppearanceBuilder.getBottomRightCorner(builder);
    bottomLeftCorner = ShapeAppearanceBuilder.getBottomLeftCorner(builder);
    topLeftCornerSize = ShapeAppearanceBuilder.getTopLeftCornerSize(builder);
    topRightCornerSize = ShapeAppearanceBuilder.getTopRightCornerSize(builder);
    bottomRightCornerSize = ShapeAppearanceBuilder.getBottomRightCornerSize(builder);
    bottomLeftCornerSize = ShapeAppearanceBuilder.getBottomLeftCornerSize(builder);
    leftEdge = ShapeAppearanceBuilder.getLeftEdge(builder);
    topEdge = ShapeAppearanceBuilder.getTopEdge(builder);
    rightEdge = ShapeAppearanceBuilder.getRightEdge(builder);
    bottomEdge = ShapeAppearanceBuilder.getBottomEdge(builder);
  }

  /** Returns an {@link ShapeAppearanceBuilder} for a clean shape. */
  @NonNull
  public static ShapeAppearanceBuilder builder() {
    return new ShapeAppearanceBuilder();
  }

  /**
   * Convenience function that returns the {@link ShapeAppearanceBuilder} for a shape with the
   * specified {@code defaultStyle} and {@code overlayStyle}. Some attributes may the set via the
   * {@code context} theme attribute
   */
  @NonNull
  public static ShapeAppearanceBuilder createBuilder(
      Context context, int defaultStyle, int overlayStyle) {
    return createBuilder(context, defaultStyle, overlayStyle, 0);
  }

  /**
   * Convenience function that returns the {@link ShapeAppearanceBuilder} for a shape with the
   * specified {@code defaultStyle} and {@code overlayStyle}. Some attributes may the set via the
   * {@code context} theme attribute
   */
  @NonNull
  public static ShapeAppearanceBuilder createBuilder(
      Context context, int defaultStyle, int overlayStyle, int defaultCornerSize) {
    return createBuilder(
        context, defaultStyle, overlayStyle, new AbsoluteCornerSize(defaultCornerSize));
  }

  /**
   * Convenience function that returns the {@link ShapeAppearanceBuilder} for a shape with the
   * specified {@code defaultStyle} and {@code overlayStyle}. Some attributes may the set via the
   * {@code context} theme attribute
   */
  @NonNull
  public static ShapeAppearanceBuilder createBuilder(
      Context context, int defaultStyle, int overlayStyle, @NonNull CornerSize defaultCornerSize) {
    // With an overlay, the context's theme gets defaultStyle applied and the overlay becomes the
    // style read below. Values the overlay sets win, and those it lacks come from defaultStyle
    // through the theme.
    if (overlayStyle != 0) {
      context = new ContextThemeWrapper(context, defaultStyle);
      defaultStyle = overlayStyle;
    }
    // When the style id is 0, no style is given and the values come from the context's theme
    // alone.
    TypedArray a = context.obtainStyledAttributes(defaultStyle, R.styleable.ShapeAppearance);
    try {
      // Each corner family falls back to the general cornerFamily attribute, which in turn falls
      // back to 0.
      int cornerFamily = a.getInt(R.styleable.ShapeAppearance_cornerFamily, 0);
      int cornerFamilyTopLeft = a.getInt(R.styleable.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
      int cornerFamilyTopRight = a.getInt(R.styleable.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
      int cornerFamilyBottomRight = a.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
      int cornerFamilyBottomLeft = a.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);
      // Sizes cascade the same way: a corner's own size, then cornerSize, then defaultCornerSize.
      // For example, a cornerSize of 8dp with no cornerSizeTopLeft gives the top-left corner that
      // same 8dp, and with neither set the three-argument overload's 0-pixel default is used.
      CornerSize cornerSize = readCornerSize(a, R.styleable.ShapeAppearance_cornerSize, defaultCornerSize);
      CornerSize cornerSizeTopLeft = readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeTopLeft, cornerSize);
      CornerSize cornerSizeTopRight = readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeTopRight, cornerSize);
      CornerSize cornerSizeBottomRight = readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeBottomRight, cornerSize);
      CornerSize cornerSizeBottomLeft = readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeBottomLeft, cornerSize);
      // Only the four corners are set here; the edges keep the builder defaults.
      ShapeAppearanceBuilder builder = new ShapeAppearanceBuilder();
      builder.setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft);
      builder.setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight);
      builder.setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight);
      builder.setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft);
      return builder;
    } finally {
      // Runs on both return and exception, so the TypedArray is always handed back for reuse.
      a.recycle();
    }
  }

  /**
   * Convenience function that returns the {@link ShapeAppearanceBuilder} for a shape with the
   * specified {@code defaultStyle} and {@code overlayStyle}. Some attributes may the set via the
   * {@code context} theme attribute
   */
  @NonNull
  public static ShapeAppearanceBuilder createBuilderFromAttributes(
      Context context, AttributeSet attributeSet, int defAttr, int defStyleRes) {
    return createBuilderFromAttributes(context, attributeSet, defAttr, defStyleRes, 0);
  }

  /**
   * Convenience function that returns the {@link ShapeAppearanceBuilder} for a shape with the
   * specified {@code defaultStyle} and {@code overlayStyle}. Some attributes may be set via the
   * {@code context} theme attributes and may be read from {@code attributeSet}.
   */
  @NonNull
  public static ShapeAppearanceBuilder createBuilderFromAttributes(
      Context context, AttributeSet attributeSet, int defAttr, int defStyleRes, int cornerSize) {
    return createBuilderFromAttributes(
        context, attributeSet, defAttr, defStyleRes, new AbsoluteCornerSize(cornerSize));
  }

  /**
   * Convenience function that returns the {@link ShapeAppearanceBuilder} for a shape with the
   * specified {@code defaultStyle} and {@code overlayStyle}. Some attributes may be set via the
   * {@code context} theme attributes and may be read from {@code attributeSet}.
   */
  @NonNull
  public static ShapeAppearanceBuilder createBuilderFromAttributes(
      Context context, AttributeSet attributeSet, int defAttr, int defStyleRes, CornerSize defaultCornerSize) {
    // Reads only the two style ids, resolved from the view's attributes, the default style
    // attribute and the default style resource.
    TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.MaterialShape, defAttr, defStyleRes);
    // Both ids are 0 when the attribute is unset. The overlay is passed as overlayStyle, so a
    // non-zero overlay is layered over shapeAppearance.
    int shapeAppearance = a.getResourceId(R.styleable.MaterialShape_shapeAppearance, 0);
    int shapeAppearanceOverlay = a.getResourceId(R.styleable.MaterialShape_shapeAppearanceOverlay, 0);
    // Recycled before the nested call, since only the two ids are needed from it.
    a.recycle();
    return createBuilder(context, shapeAppearance, shapeAppearanceOverlay, defaultCornerSize);
  }

  /**
   * Converts one attribute to a CornerSize; missing values, and types other than dimension or
   * fraction, give defaultSize.
   */
  @NonNull
  public static CornerSize readCornerSize(
      @NonNull TypedArray a, int index, @NonNull CornerSize defaultSize) {
    TypedValue value = a.peekValue(index);
    if (value == null) {
      return defaultSize;
    }
    if (value.type == TypedValue.TYPE_DIMENSION) {
      // Dimensions become whole pixels using the display metrics; for example, 8dp on a density-2
      // screen gives 16 pixels.
      return new AbsoluteCornerSize(
          TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
    } else if (value.type == TypedValue.TYPE_FRACTION) {
      // Fractions are read with base and parent base 1, so "50%" becomes a relative size of 0.5.
      return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
    }
    return defaultSize;
  }

  /**
   * Plain getters; each returns the field's current value, which may have been reassigned since
   * the model was built.
   */
  @NonNull
  public EdgeTreatment getRightEdge() {
    return rightEdge;
  }

  @NonNull
  public CornerTreatment getBottomLeftCorner() {
    return bottomLeftCorner;
  }

  @NonNull
  public CornerSize getBottomLeftCornerSize() {
    return bottomLeftCornerSize;
  }

  @NonNull
  public CornerTreatment getBottomRightCorner() {
    return bottomRightCorner;
  }

  @NonNull
  public CornerSize getBottomRightCornerSize() {
    return bottomRightCornerSize;
  }

  @NonNull
  public EdgeTreatment getBottomEdge() {
    return bottomEdge;
  }

  @NonNull
  public EdgeTreatment getTopEdge() {
    return topEdge;
  }

  @NonNull
  public EdgeTreatment getLeftEdge() {
    return leftEdge;
  }

  @NonNull
  public CornerTreatment getTopLeftCorner() {
    return topLeftCorner;
  }

  @NonNull
  public CornerSize getTopLeftCornerSize() {
    return topLeftCornerSize;
  }

  @NonNull
  public CornerTreatment getTopRightCorner() {
    return topRightCorner;
  }

  @NonNull
  public CornerSize getTopRightCornerSize() {
    return topRightCornerSize;
  }

  /**
   * Returns {@code true} if all edges are plain and all corners are rounded and of the same size
   * within {@code bounds}, otherwise {@code false}.
   */
  public boolean isRoundedRect(@NonNull RectF bounds) {
    // Uses an exact class comparison, so any EdgeTreatment subclass counts as a non-plain edge.
    boolean areAllEdgesEmpty =
        bottomEdge.getClass().equals(EdgeTreatment.class)
            && topEdge.getClass().equals(EdgeTreatment.class)
            && leftEdge.getClass().equals(EdgeTreatment.class)
            && rightEdge.getClass().equals(EdgeTreatment.class);

    // Each size is resolved against the bounds first, and the four are then compared as pixel
    // values with exact float equality.
    float topLeftCornerResolvedSize = topLeftCornerSize.getCornerSize(bounds);
    boolean allCornersAreSameSize =
        topRightCornerSize.getCornerSize(bounds) == topLeftCornerResolvedSize
            && bottomLeftCornerSize.getCornerSize(bounds) == topLeftCornerResolvedSize
            && bottomRightCornerSize.getCornerSize(bounds) == topLeftCornerResolvedSize;

    // Uses instanceof, unlike the edge check, so subclasses of RoundedCornerTreatment still count
    // as rounded.
    boolean allCornersAreRounded =
        topRightCorner instanceof RoundedCornerTreatment
            && topLeftCorner instanceof RoundedCornerTreatment
            && bottomRightCorner instanceof RoundedCornerTreatment
            && bottomLeftCorner instanceof RoundedCornerTreatment;

    return areAllEdgesEmpty && allCornersAreSameSize && allCornersAreRounded;
  }

  @NonNull
  public ShapeAppearanceBuilder toBuilder() {
    // The builder starts with this model's twelve references; changing the builder later does not
    // reassign this model's fields.
    return new ShapeAppearanceBuilder(this);
  }

  /**
   * Convenience function that returns a {@link ShapeAppearanceModel} with all four corner sizes
   * updated to have the specified {@code cornerSize}.
   */
  @NonNull
  public ShapeAppearanceModel withCornerSize(float cornerSize) {
    // Keeps every treatment and edge and gives all four corners the same absolute size, for
    // example 12f on each; this model is left unchanged.
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * Convenience function that returns a {@link ShapeAppearanceModel} with all four corner sizes
   * replaced by the results of {@code transform}.
   */
  @NonNull
  public ShapeAppearanceModel transformCornerSizes(@NonNull CornerSizeTransform transform) {
    // Each corner size goes through the transform once, in top-left, top-right, bottom-left,
    // bottom-right order, while treatments and edges are kept.
    return toBuilder()
        .setTopLeftCornerSize(transform.transformCornerSize(getTopLeftCornerSize()))
        .setTopRightCornerSize(transform.transformCornerSize(getTopRightCornerSize()))
        .setBottomLeftCornerSize(transform.transformCornerSize(getBottomLeftCornerSize()))
        .setBottomRightCornerSize(transform.transformCornerSize(getBottomRightCornerSize()))
        .build();
  }

  /**
   * Used by transformCornerSizes; an implementation must return a non-null size.
   */
  public interface CornerSizeTransform {

    /** Transforms the original corner size to the new corner size. */
    @NonNull
    CornerSize transformCornerSize(@NonNull CornerSize cornerSize);
  }

  /**
   * Mutable builder whose fields start at the same defaults as the no-argument model constructor;
   * every setter returns this for chaining.
   */
  public static final class ShapeAppearanceBuilder {

    @NonNull
    public CornerTreatment topLeftCorner = ShapeUtils.createDefaultCornerTreatment();
    @NonNull
    public CornerTreatment topRightCorner = ShapeUtils.createDefaultCornerTreatment();
    @NonNull
    public CornerTreatment bottomRightCorner = ShapeUtils.createDefaultCornerTreatment();
    @NonNull
    public CornerTreatment bottomLeftCorner = ShapeUtils.createDefaultCornerTreatment();
    @NonNull
    public CornerSize topLeftCornerSize = new AbsoluteCornerSize(0);
    @NonNull
    public CornerSize topRightCornerSize = new AbsoluteCornerSize(0);
    @NonNull
    public CornerSize bottomLeftCornerSize = new AbsoluteCornerSize(0);
    @NonNull
    public CornerSize bottomRightCornerSize = new AbsoluteCornerSize(0);
    @NonNull
    public EdgeTreatment leftEdge = ShapeUtils.createDefaultEdgeTreatment();
    @NonNull
    public EdgeTreatment topEdge = ShapeUtils.createDefaultEdgeTreatment();
    @NonNull
    public EdgeTreatment rightEdge = ShapeUtils.createDefaultEdgeTreatment();
    @NonNull
    public EdgeTreatment bottomEdge = ShapeUtils.createDefaultEdgeTreatment();

    public ShapeAppearanceBuilder() {
    }

    /**
     * Copies the twelve references from source, so the new builder and the source share treatment
     * and size objects.
     */
    public ShapeAppearanceBuilder(@NonNull ShapeAppearanceModel source) {
      topLeftCorner = source.topLeftCorner;
      topRightCorner = source.topRightCorner;
      bottomRightCorner = source.bottomRightCorner;
      bottomLeftCorner = source.bottomLeftCorner;
      topLeftCornerSize = source.topLeftCornerSize;
      topRightCornerSize = source.topRightCornerSize;
      bottomRightCornerSize = source.bottomRightCornerSize;
      bottomLeftCornerSize = source.bottomLeftCornerSize;
      leftEdge = source.leftEdge;
      topEdge = source.topEdge;
      rightEdge = source.rightEdge;
      bottomEdge = source.bottomEdge;
    }

    /**
     * Static accessors that the model's builder constructor uses to read each value.
     */
    @NonNull
    public static CornerTreatment getTopLeftCorner(@NonNull ShapeAppearanceBuilder builder) {
      return builder.topLeftCorner;
    }

    @NonNull
    public static EdgeTreatment getTopEdge(@NonNull ShapeAppearanceBuilder builder) {
      return builder.topEdge;
    }

    @NonNull
    public static EdgeTreatment getRightEdge(@NonNull ShapeAppearanceBuilder builder) {
      return builder.rightEdge;
    }

    @NonNull
    public static EdgeTreatment getBottomEdge(@NonNull ShapeAppearanceBuilder builder) {
      return builder.bottomEdge;
    }

    @NonNull
    public static CornerTreatment getTopRightCorner(@NonNull ShapeAppearanceBuilder builder) {
      return builder.topRightCorner;
    }

    @NonNull
    public static CornerTreatment getBottomRightCorner(@NonNull ShapeAppearanceBuilder builder) {
      return builder.bottomRightCorner;
    }

    @NonNull
    public static CornerTreatment getBottomLeftCorner(@NonNull ShapeAppearanceBuilder builder) {
      return builder.bottomLeftCorner;
    }

    @NonNull
    public static CornerSize getTopLeftCornerSize(@NonNull ShapeAppearanceBuilder builder) {
      return builder.topLeftCornerSize;
    }

    @NonNull
    public static CornerSize getTopRightCornerSize(@NonNull ShapeAppearanceBuilder builder) {
      return builder.topRightCornerSize;
    }

    @NonNull
    public static CornerSize getBottomRightCornerSize(@NonNull ShapeAppearanceBuilder builder) {
      return builder.bottomRightCornerSize;
    }

    @NonNull
    public static CornerSize getBottomLeftCornerSize(@NonNull ShapeAppearanceBuilder builder) {
      return builder.bottomLeftCornerSize;
    }

    @NonNull
    public static EdgeTreatment getLeftEdge(@NonNull ShapeAppearanceBuilder builder) {
      return builder.leftEdge;
    }

    /**
     * Pulls the size stored in a rounded or cut treatment; any other treatment gives -1, which the
     * set...CornerTreatment methods take as having no size to apply.
     */
    public static float getCornerSizeValue(CornerTreatment cornerTreatment) {
      if (cornerTreatment instanceof RoundedCornerTreatment) {
        return ((RoundedCornerTreatment) cornerTreatment).size;
      } else if (cornerTreatment instanceof CutCornerTreatment) {
        return ((CutCornerTreatment) cornerTreatment).size;
      }

      return -1;
    }

    /**
     * Stores the size object as given, whether absolute or relative.
     */
    @NonNull
    public ShapeAppearanceBuilder setTopLeftCornerSize(
        @NonNull CornerSize topLeftCornerSize) {
      this.topLeftCornerSize = topLeftCornerSize;
      return this;
    }

    /**
     * The treatment is set before the size, so cornerSize replaces any size the new treatment
     * carried; swapping the two calls would let the treatment's size win.
     */
    @NonNull
    public ShapeAppearanceBuilder setTopLeftCorner(
        int cornerFamily, @NonNull CornerSize cornerSize) {
      return setTopLeftCornerTreatment(ShapeUtils.createCornerTreatment(cornerFamily))
          .setTopLeftCornerSize(cornerSize);
    }

    /**
     * Replaces the treatment and, when the treatment carries a size, also sets an absolute size
     * from it, overwriting the current top-left size.
     */
    @NonNull
    public ShapeAppearanceBuilder setTopLeftCornerTreatment(
        @NonNull CornerTreatment cornerTreatment) {
      topLeftCorner = cornerTreatment;
      float size = getCornerSizeValue(cornerTreatment);
      if (size != -1) {
        setTopLeftCornerSize(size);
      }
      return this;
    }

    /**
     * Wraps a pixel value in an AbsoluteCornerSize, replacing any relative size set before.
     */
    @NonNull
    public ShapeAppearanceBuilder setTopLeftCornerSize(float topLeftCornerSize) {
      this.topLeftCornerSize = new AbsoluteCornerSize(topLeftCornerSize);
      return this;
    }

    @NonNull
    public ShapeAppearanceBuilder setTopRightCornerSize(
        @NonNull CornerSize topRightCornerSize) {
      this.topRightCornerSize = topRightCornerSize;
      return this;
    }

    /**
     * Treatment first, then size, as in setTopLeftCorner, so the explicit size wins.
     */
    @NonNull
    public ShapeAppearanceBuilder setTopRightCorner(
        int cornerFamily, @NonNull CornerSize cornerSize) {
      return setTopRightCornerTreatment(ShapeUtils.createCornerTreatment(cornerFamily))
          .setTopRightCornerSize(cornerSize);
    }

    /**
     * Sets the top-right treatment and, if it carries a size, an absolute top-right size from it.
     */
    @NonNull
    public ShapeAppearanceBuilder setTopRightCornerTreatment(
        @NonNull CornerTreatment cornerTreatment) {
      topRightCorner = cornerTreatment;
      float size = getCornerSizeValue(cornerTreatment);
      if (size != -1) {
        setTopRightCornerSize(size);
      }
      return this;
    }

    @NonNull
    public ShapeAppearanceBuilder setTopRightCornerSize(float topRightCornerSize) {
      this.topRightCornerSize = new AbsoluteCornerSize(topRightCornerSize);
      return this;
    }

    @NonNull
    public ShapeAppearanceBuilder setBottomLeftCornerSize(
        @NonNull CornerSize bottomLeftCornerSize) {
      this.bottomLeftCornerSize = bottomLeftCornerSize;
      return this;
    }

    /**
     * Same order rule: the given size overrides any size taken from the treatment.
     */
    @NonNull
    public ShapeAppearanceBuilder setBottomLeftCorner(
        int cornerFamily, @NonNull CornerSize cornerSize) {
      return setBottomLeftCornerTreatment(ShapeUtils.createCornerTreatment(cornerFamily))
          .setBottomLeftCornerSize(cornerSize);
    }

    /**
     * Sets the bottom-left treatment; a size stored in the treatment replaces the current
     * bottom-left size.
     */
    @NonNull
    public ShapeAppearanceBuilder setBottomLeftCornerTreatment(
        @NonNull CornerTreatment cornerTreatment) {
      bottomLeftCorner = cornerTreatment;
      float size = getCornerSizeValue(cornerTreatment);
      if (size != -1) {
        setBottomLeftCornerSize(size);
      }
      return this;
    }

    @NonNull
    public ShapeAppearanceBuilder setBottomLeftCornerSize(float bottomLeftCornerSize) {
      this.bottomLeftCornerSize = new AbsoluteCornerSize(bottomLeftCornerSize);
      return this;
    }

    @NonNull
    public ShapeAppearanceBuilder setBottomRightCornerSize(
        @NonNull CornerSize bottomRightCornerSize) {
      this.bottomRightCornerSize = bottomRightCornerSize;
      return this;
    }

    /**
     * Same order rule for the bottom-right corner, so cornerSize is applied last.
     */
    @NonNull
    public ShapeAppearanceBuilder setBottomRightCorner(
        int cornerFamily, @NonNull CornerSize cornerSize) {
      return setBottomRightCornerTreatment(ShapeUtils.createCornerTreatment(cornerFamily))
          .setBottomRightCornerSize(cornerSize);
    }

    /**
     * Sets the bottom right corner treatment and, if the treatment has a size, the size of that
     * corner.
     *
     * @see #setBottomRightCornerSize(CornerSize)
     */
    @NonNull
    public ShapeAppearanceBuilder setBottomRightCornerTreatment(
        @NonNull CornerTreatment cornerTreatment) {
      bottomRightCorner = cornerTreatment;
      float size = getCornerSizeValue(cornerTreatment);
      if (size != -1) {
        setBottomRightCornerSize(size);
      }
      return this;
    }

    @NonNull
    public ShapeAppearanceBuilder setBottomRightCornerSize(float bottomRightCornerSize) {
      this.bottomRightCornerSize = new AbsoluteCornerSize(bottomRightCornerSize);
      return this;
    }

    /**
     * Every corner becomes the same absolute size; for example, setAllCornerSizes(8f) gives four
     * 8-pixel corners, while treatments and edges stay as they are.
     */
    @NonNull
    public ShapeAppearanceBuilder setAllCornerSizes(float cornerSize) {
      return setTopLeftCornerSize(cornerSize)
          .setTopRightCornerSize(cornerSize)
          .setBottomRightCornerSize(cornerSize)
          .setBottomLeftCornerSize(cornerSize);
    }

    /** Builds a {@link ShapeAppearanceModel} from the current values of this builder. */
      @NonNull
    public ShapeAppearanceModel build() {
      // The model reads the builder's current references, so later builder changes do not reassign
      // the fields of a model already built, though both still share the same objects.
      return new ShapeAppearanceModel(this);
    }
  }
}
