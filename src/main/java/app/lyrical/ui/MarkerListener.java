package app.lyrical.ui;

import lorrifen.photovideomaker.videomaker.MB_view.MB_MarkerView;

/** What a marker view tells the screen: it was drawn, focused, moved by keys or dragged. */
public interface MarkerListener {
    /** The marker has been drawn. */
    void onScrollStop();

    /** The marker got the focus. */
    void onMarkerDragEnd(MB_MarkerView marker);

    /** D-pad left: move the marker back by the given step. */
    void onMarkerNudge(MB_MarkerView marker, int step);

    /** D-pad right: move the marker on by the given step. */
    void onMarkerOffset(MB_MarkerView marker, int step);

    /** D-pad centre pressed on the marker. */
    void onMarkerFocus(MB_MarkerView marker);

    /** A key was released on the marker. */
    void onScrollFinished();

    void onMarkerDragStart(MB_MarkerView marker, float x);

    void onMarkerRelease(MB_MarkerView marker);

    void onMarkerDrag(MB_MarkerView marker, float x);
}
