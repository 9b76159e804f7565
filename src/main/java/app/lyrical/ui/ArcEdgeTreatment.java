/*
 * Draws one edge of a Material shape as a straight line broken by a circular arc, joined to the
 * line by two small corner arcs. The arc's depth and spread grow with the interpolation argument.
 * The public fields, also reachable through the setters, size and place the arc, and getEdgePath
 * reads them fresh on each call.
 */
package app.lyrical.ui;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapePath;

public class ArcEdgeTreatment extends EdgeTreatment implements Cloneable {
    public float centerOffset;
    public float cornerRadius;
    public float edgeDepth;
    public float edgeSize;
    public float targetOffset;

    @Override
    public void getEdgePath(float length, float center, float interpolation, ShapePath shapePath) {
        float edgeSize = this.edgeSize;
        // A zero edgeSize means no arc at all, so the edge is a plain line to its far end.
        if (edgeSize == 0.0f) {
            shapePath.lineTo(length, 0.0f);
            return;
        }
        // The main circle's radius is cornerRadius plus half of edgeSize; cornerRadius 4 and
        // edgeSize 40 give 24.
        float radius = (this.cornerRadius * 2.0f + edgeSize) / 2.0f;
        float depth = interpolation * this.edgeDepth;
        float middle = center + this.centerOffset;
        // offset slides from radius at interpolation 0 to targetOffset at 1, while depth grows
        // from 0 to edgeDepth; interpolation 0 therefore gives offset/radius = 1 and the straight
        // line below.
        float offset = this.targetOffset * interpolation + (1.0f - interpolation) * radius;
        if (offset / radius >= 1.0f) {
            shapePath.lineTo(length, 0.0f);
            return;
        }
        float outerRadius = radius + depth;
        float outerOffset = offset + depth;
        // The corner circles touch the main circle here: radius 4, offset 2 and depth 1 give
        // outerRadius 5, outerOffset 3 and halfWidth 4, so cornerAngle is atan(4/3), about 53.13°.
        float halfWidth = (float)Math.sqrt(outerRadius * outerRadius - outerOffset * outerOffset);
        float leftX = middle - halfWidth;
        float rightX = middle + halfWidth;
        float cornerAngle = (float)Math.toDegrees(Math.atan(halfWidth / outerOffset));
        float arcAngle = 90.0f - cornerAngle;
        shapePath.lineTo(leftX, 0.0f);
        float cornerDiameter = depth * 2.0f;
        shapePath.addArc(leftX - depth, 0.0f, leftX + depth, cornerDiameter, 270.0f, cornerAngle);
        // The main circle is centred at (middle, −offset). It starts at 90° + cornerAngle and
        // sweeps −2·cornerAngle, through the point at 90°, where y = radius − offset.
        shapePath.addArc(middle - radius, -radius - offset, middle + radius, radius - offset, 180.0f - arcAngle, arcAngle * 2.0f - 180.0f);
        shapePath.addArc(rightX - depth, 0.0f, rightX + depth, cornerDiameter, 270.0f - cornerAngle, cornerAngle);
        shapePath.lineTo(length, 0.0f);
    }

    public float getTargetOffset() {
        return this.targetOffset;
    }

    public float getCornerRadius() {
        return this.cornerRadius;
    }

    public float getEdgeDepth() {
        return this.edgeDepth;
    }

    public float getEdgeSize() {
        return this.edgeSize;
    }

    public void setTargetOffset(float f) {
        this.targetOffset = f;
    }

    public void setCornerRadius(float f) {
        this.cornerRadius = f;
    }

    public void setEdgeDepth(float f) {
        this.edgeDepth = f;
    }

    public void setEdgeSize(float f) {
        this.edgeSize = f;
    }

    public void setCenterOffset(float f) {
        this.centerOffset = f;
    }
}
