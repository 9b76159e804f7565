/*
 * Wraps a JSON object that carries two arrays at once: templates becomes a list of MB_ModelDataNew
 * and category becomes a list of MB_ModelMVCategory.
 */
package lorrifen.photovideomaker.videomaker.MB_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MB_ResponseTemplate {

    /**
     * The field is named datas while its JSON key is templates. Either list stays null when its
     * key is absent.
     */
    @SerializedName("templates")
    @Expose
    private List<MB_ModelDataNew> datas = null;

    @SerializedName("category")
    @Expose
    private List<MB_ModelMVCategory> category = null;

    public List<MB_ModelMVCategory> getCategory() {
        return category;
    }

    public List<MB_ModelDataNew> getDatas() {
        return datas;
    }
    public void setCategory(List<MB_ModelMVCategory> category) {
        this.category = category;
    }

    public void setDatas(List<MB_ModelDataNew> datas) {
        this.datas = datas;
    }
}
