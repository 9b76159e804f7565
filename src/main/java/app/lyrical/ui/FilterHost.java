package app.lyrical.ui;

/** What a ValueFilter is made for; AlwaysAcceptFilter takes one and ignores it. */
public interface FilterHost {
}
