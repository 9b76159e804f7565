/*
 * Holds one JSON record as Gson maps it: id, filter name and zip, photo count, date, preview
 * image, video link and two sizes, each with a getter and setter. Gson writes the private fields
 * directly by reflection, using the @SerializedName keys, so a JSON key such as Filter_Name lands
 * in filterName even though the names differ.
 */
package lorrifen.photovideomaker.videomaker.MB_Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MB_ModelData {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("Filter_Name")
    @Expose
    private String filterName;
    @SerializedName("Filter_Zip")
    @Expose
    private String filterZip;
    /**
     * Numeric fields are boxed Integer, so a key missing from the JSON leaves null rather than 0,
     * and unboxing such a value throws.
     */
    @SerializedName("PhotoNumber")
    @Expose
    private Integer photoNumber;
    /**
     * The date stays the raw JSON string; nothing here parses it or checks its format.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("Show_Image")
    @Expose
    private String showImage;
    @SerializedName("VideoLink")
    @Expose
    private String videoLink;
    /**
     * A fractional value such as 1.5 under this key makes Gson throw while parsing, because it
     * cannot be held as an Integer.
     */
    @SerializedName("VideoSize")
    @Expose
    private Integer videoSize;
    @SerializedName("ZipSize")
    @Expose
    private Integer zipSize;

    public String getDate() {
        return date;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getFilterZip() {
        return filterZip;
    }

    public Integer getId() {
        return id;
    }

    public Integer getPhotoNumber() {
        return photoNumber;
    }

    public String getShowImage() {
        return showImage;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public Integer getVideoSize() {
        return videoSize;
    }

    public Integer getZipSize() {
        return zipSize;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setFilterZip(String filterZip) {
        this.filterZip = filterZip;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPhotoNumber(Integer photoNumber) {
        this.photoNumber = photoNumber;
    }

    public void setShowImage(String showImage) {
        this.showImage = showImage;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public void setVideoSize(Integer videoSize) {
        this.videoSize = videoSize;
    }

    public void setZipSize(Integer zipSize) {
        this.zipSize = zipSize;
    }
}
