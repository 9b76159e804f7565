/*
 * Wraps a JSON object whose data array becomes a list of MB_ModelDataNew; when that key is
 * missing, getData returns null rather than an empty list.
 */
package lorrifen.photovideomaker.videomaker.MB_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MB_ResponseSubTemplate {

    @SerializedName("data")
    @Expose
    private List<MB_ModelDataNew> data = null;

    public List<MB_ModelDataNew> getData() {
        return data;
    }

    public void setData(List<MB_ModelDataNew> data) {
        this.data = data;
    }

}
