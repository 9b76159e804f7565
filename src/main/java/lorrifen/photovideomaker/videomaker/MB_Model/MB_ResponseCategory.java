/*
 * Wraps a JSON object whose category array Gson turns into a list of MB_ModelMVCategory; the list
 * stays null when that key is absent.
 */
package lorrifen.photovideomaker.videomaker.MB_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MB_ResponseCategory {

    @SerializedName("category")
    @Expose
    private List<MB_ModelMVCategory> category = null;

    public List<MB_ModelMVCategory> getCategory() {
        return category;
    }
    public void setCategory(List<MB_ModelMVCategory> category) {
        this.category = category;
    }
}
