/*
 * Declares a single getLabel method returning a type's text label.
 */
package app.lyrical.ui;

public interface Labeled {
    String getLabel();
}
