/*
 * IOException subtype, so it travels through methods declared to throw IOException.
 */
package app.lyrical.ui;

import java.io.IOException;

public final class CacheIoException extends IOException {

    public CacheIoException(int reason) {}

}
