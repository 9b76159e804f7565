/*
 * Holds one template record as Gson maps it from JSON: id and category id, title, zip and video
 * locations with their sizes, thumbnail, dimensions, date and two flags. Gson fills the fields by
 * reflection from the @SerializedName keys. The same type is the list element in both
 * MB_ResponseSubTemplate and MB_ResponseTemplate, so renaming a key here changes how both
 * responses parse.
 */
package lorrifen.photovideomaker.videomaker.MB_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MB_ModelDataNew {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * cate_id, zip_size, video_size, date and is_new are public while the other fields are
     * private, so code can read or change these five directly without going through their getters
     * and setters.
     */
    @SerializedName("cate_id")
    @Expose
    public Integer cate_id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("zip_url")
    @Expose
    private String zip_url;
    @SerializedName("zip")
    @Expose
    private String zip;
    /**
     * Sizes are kept as strings, not numbers; any arithmetic or comparison needs an explicit
     * parse, which fails on an empty or non-numeric value.
     */
    @SerializedName("zip_size")
    @Expose
    public String zip_size;
    @SerializedName("video_url")
    @Expose
    private String video_url;
    @SerializedName("video_size")
    @Expose
    public String video_size;
    @SerializedName("thumb_url")
    @Expose
    private String thumb_url;
    /**
     * height and width are strings as well, so deriving a ratio needs both parsed, and a width of
     * 0 must be handled before dividing.
     */
    @SerializedName("height")
    @Expose
    private String height;
    @SerializedName("width")
    @Expose
    private String width;
    @SerializedName("date")
    @Expose
    public String date;
    /**
     * is_hot and is_new are kept as raw text; the class gives their values no meaning, so callers
     * compare the strings themselves.
     */
    @SerializedName("is_hot")
    @Expose
    private String is_hot;
    @SerializedName("is_new")
    @Expose
    public String is_new;

    public Integer getCate_id() {
        return cate_id;
    }
    public String getDate() {
        return date;
    }
    public String getHeight() {
        return height;
    }

    public Integer getId() {
        return id;
    }

    public String getIs_hot() {
        return is_hot;
    }
    public String getIs_new() {
        return is_new;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_size() {
        return video_size;
    }

    public String getVideo_url() {
        return video_url;
    }
    public String getWidth() {
        return width;
    }
    public String getZip() {
        return zip;
    }

    public String getZip_size() {
        return zip_size;
    }

    public String getZip_url() {
        return zip_url;
    }

    public void setCate_id(Integer cate_id) {
        this.cate_id = cate_id;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public void setHeight(String height) {
        this.height = height;
    }
    public void setId(Integer id) {
        this.id = id;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo_size(String video_size) {
        this.video_size = video_size;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setZip_size(String zip_size) {
        this.zip_size = zip_size;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }
}
