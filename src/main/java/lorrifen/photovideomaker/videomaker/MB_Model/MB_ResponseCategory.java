package lorrifen.photovideomaker.videomaker.MB_Model;

import app.lyrical.ui.Expose;
import app.lyrical.ui.SerializedName;

import java.util.List;

/**
 * The list stays null, not empty, when the category key is absent, so callers must check for null.
 */
public class MB_ResponseCategory {

    @SerializedName("category")
    @Expose
    private List<MB_ModelCategory> category = null;

    public List<MB_ModelCategory> getCategory() {
        return category;
    }
    public void setCategory(List<MB_ModelCategory> category) {
        this.category = category;
    }
}
