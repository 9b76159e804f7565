/*
 * Holds one category record: two ids, a name, an image location, a sequence number and a sort key.
 * An instance is either filled by Gson from JSON or built by hand through the four-argument
 * constructor.
 */
package lorrifen.photovideomaker.videomaker.MB_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MB_ModelMVCategory {

    @SerializedName("cate_id")
    @Expose
    private Integer cate_id;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * The JSON key is imageUrl while the field is image_url; the constructor and accessors use the
     * field name.
     */
    @SerializedName("imageUrl")
    @Expose
    private String image_url;
    @SerializedName("cate_sequance")
    @Expose
    private Integer cate_sequance;
    @SerializedName("sort_by")
    @Expose
    private String sort_by;

    /**
     * Only id, name, image_url and cate_id are set here, so cate_sequance and sort_by stay null
     * until their setters run. The int arguments are autoboxed, so hand-built ids are never null.
     * With no no-argument constructor, Gson creates instances without calling this one and sets
     * the fields straight from the JSON.
     */
    public MB_ModelMVCategory(int category_id, String category_name, String category_image, int cate_id) {
        this.id = category_id;
        this.name = category_name;
        this.image_url = category_image;
        this.cate_id = cate_id;
    }

    public Integer getCate_id() {
        return cate_id;
    }

    public Integer getCate_sequance() {
        return cate_sequance;
    }

    public Integer getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }
    public String getName() {
        return name;
    }
    public String getSort_by() {
        return sort_by;
    }

    public void setCate_id(Integer cate_id) {
        this.cate_id = cate_id;
    }

    public void setCate_sequance(Integer cate_sequance) {
        this.cate_sequance = cate_sequance;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort_by(String sort_by) {
        this.sort_by = sort_by;
    }
}
