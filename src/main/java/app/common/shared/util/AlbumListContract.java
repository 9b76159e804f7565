package app.common.shared.util;

/**
 * What the album list tells its screen: the user opened the album at this position.
 */
public interface AlbumListContract {
    interface Listener {
        /**
         * The position indexes getAlbums(), with folders in order of first appearance.
         */
        void onAlbumSelected(int position);
    }
}
