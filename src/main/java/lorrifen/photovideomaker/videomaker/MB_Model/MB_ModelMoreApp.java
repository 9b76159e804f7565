package lorrifen.photovideomaker.videomaker.MB_Model;

/**
 * One entry of the "more apps" list: the app's name, its store package (the server spells the key
 * "packege") and its icon URL.
 */
public class MB_ModelMoreApp {
    private Integer id;
    private String name;
    private String packege;
    private String icon;

    public MB_ModelMoreApp(Integer id, String name, String packege, String icon) {
        this.id = id;
        this.name = name;
        this.packege = packege;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPackege() {
        return packege;
    }

    public String getIcon() {
        return icon;
    }
}
