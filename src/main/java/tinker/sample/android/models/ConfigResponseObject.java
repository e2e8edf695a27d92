/*
 * Holds patch configuration deserialized from JSON, with Gson mapping the keys patch_available,
 * patch_id and patch_url onto its fields.
 */
package tinker.sample.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tinker.sample.android.util.Utils;

public class ConfigResponseObject implements Serializable {
    @Expose
    @SerializedName("patch_available")
    private boolean isPatchAvailable;

    @Expose
    @SerializedName("patch_id")
    private String patchId;

    @Expose
    @SerializedName("patch_url")
    private String patchUrl;

    /**
     * Both string getters pass the stored value through Utils.checkDataValidity, while the setters
     * store values unchanged.
     */
    public String getPatchId() {
        return Utils.checkDataValidity(patchId);
    }
    public String getPatchUrl() {
        return Utils.checkDataValidity(patchUrl);
    }
    public boolean isPatchAvailable() {
        return isPatchAvailable;
    }

    public void setPatchAvailable(boolean patchAvailable) {
        isPatchAvailable = patchAvailable;
    }

    public void setPatchId(String patchId) {
        this.patchId = patchId;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }
}
