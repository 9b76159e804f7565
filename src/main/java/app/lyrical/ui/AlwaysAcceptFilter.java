package app.lyrical.ui;

/** An implementation of {@link ValueFilter} that accepts all values. */
public class AlwaysAcceptFilter implements ValueFilter {
  /**
   * The host is ignored, and every value passes.
   */
  public AlwaysAcceptFilter(FilterHost host) {}

  @Override
  public boolean accept(double input) {
    return true;
  }
}
