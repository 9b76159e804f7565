package app.lyrical.ui;

/** LayoutMarginHelper, as the lyric layout calls it for the top-left corner. */
public class TopLeftPlacer extends LayoutMarginHelper {
}
