/* Stand-in for Fast Android Networking's request priority (not served here). */
package app.lyrical.ui;

public enum Priority {
    LOW, MEDIUM, HIGH
}
