package app.lyrical.ui;

/** LayoutMarginHelper, as the lyric layout calls it for the bottom-right corner. */
public class BottomRightPlacer extends LayoutMarginHelper {
}
