/*
 * Wraps a JSON object whose data array Gson turns into MB_ModelData records.
 * MB_ResponseSubTemplate uses the same key for MB_ModelDataNew. The list is null if the key is
 * missing.
 */
package lorrifen.photovideomaker.videomaker.MB_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MB_ResponseTrending {

    @SerializedName("data")
    @Expose
    private List<MB_ModelData> data = null;

    public List<MB_ModelData> getData() {
        return data;
    }

    public void setData(List<MB_ModelData> data) {
        this.data = data;
    }

}
