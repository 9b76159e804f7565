package app.lyrical.ui;

import lorrifen.photovideomaker.videomaker.MB_view.MB_MarkerView;

/** What a marker view tells the screen: it was drawn, focused, moved by keys or dragged. */
public interface MarkerListener {
    /** The marker has been drawn. */
    void drawMarker();

    /** The marker got the focus. */
    void onFocusGained(MB_MarkerView marker);

    /** D-pad left: move the marker back by the given step. */
    void moveLeft(MB_MarkerView marker, int step);

    /** D-pad right: move the marker on by the given step. */
    void moveRight(MB_MarkerView marker, int step);

    /** D-pad centre pressed on the marker. */
    void onCenterPressed(MB_MarkerView marker);

    /** A key was released on the marker. */
    void onKeyReleased();

    /**
     * A touch drag starts on the marker; x is the touch position the marker view reports.
     */
    void onMarkerDragStart(MB_MarkerView marker, float x);

    /**
     * The touch that was dragging the marker has ended.
     */
    void onMarkerRelease(MB_MarkerView marker);

    /**
     * The drag has moved; x is the new touch position.
     */
    void onMarkerDrag(MB_MarkerView marker, float x);
}
