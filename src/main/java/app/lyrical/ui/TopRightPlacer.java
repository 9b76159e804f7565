package app.lyrical.ui;

/** LayoutMarginHelper, as the lyric layout calls it for the top-right corner. */
public class TopRightPlacer extends LayoutMarginHelper {
}
