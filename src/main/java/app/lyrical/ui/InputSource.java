package app.lyrical.ui;

import java.io.IOException;
import java.io.InputStream;

/** Where ResourceBitmapDecoder reads an image from: read() opens the stream to decode. */
public interface InputSource {
    /**
     * Each call opens a stream that the caller then owns and must close.
     */
    InputStream read() throws IOException;
}
