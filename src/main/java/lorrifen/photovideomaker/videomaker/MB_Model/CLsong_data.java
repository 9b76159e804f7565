package lorrifen.photovideomaker.videomaker.MB_Model;

/**
 * Plain name/path pair with public fields; the getters and setters read and write the same fields,
 * so either access path sees the same value.
 */
public class CLsong_data {
    public String GLCOLOR_name;
    public String GLCOLOR_path;

    public CLsong_data(String GLCOLOR_name, String GLCOLOR_path) {
        this.GLCOLOR_name = GLCOLOR_name;
        this.GLCOLOR_path = GLCOLOR_path;
    }

    public String getName() {
        return GLCOLOR_name;
    }

    public String getPath() {
        return GLCOLOR_path;
    }

    public void setName(String name) {
        GLCOLOR_name = name;
    }

    public void setPath(String path) {
        GLCOLOR_path = path;
    }
}
