/*
 * Holds a song's name and path as two public mutable fields, set together by the constructor and
 * then readable or replaceable through plain accessors.
 */
package lorrifen.photovideomaker.videomaker.MB_Model;

public class CLsong_data {
    public String name;
    public String path;

    public CLsong_data(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
