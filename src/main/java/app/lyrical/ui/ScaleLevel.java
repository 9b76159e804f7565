package app.lyrical.ui;

/**
 * List of scale levels that can be used to refer to scale.
 */
public enum ScaleLevel {
  /**
   * Factors relative to NORMAL: LOW is half size, HIGH is one and a half times.
   */
  LOW(0.5f),
  NORMAL(1.0f),
  HIGH(1.5f);

  ScaleLevel(float scale) {
  }

}
