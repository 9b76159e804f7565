package app.lyrical.ui;

/** LayoutMarginHelper, as the lyric layout calls it for the bottom-left corner. */
public class BottomLeftPlacer extends LayoutMarginHelper {
}
