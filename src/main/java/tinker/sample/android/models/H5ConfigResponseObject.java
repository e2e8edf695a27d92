/*
 * Serializable holder for an H5 configuration: a data string, an integer version and a game URL,
 * with plain getters and setters.
 */
package tinker.sample.android.models;

import java.io.Serializable;

public class H5ConfigResponseObject implements Serializable {
    private String dataStr;
    private int version;
    private String mGameUrl;

    public String getDataStr() {
        return dataStr;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The accessor names keep the field's m prefix, as in getmGameUrl and setmGameUrl.
     */
    public String getmGameUrl() {
        return mGameUrl;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setmGameUrl(String mGameUrl) {
        this.mGameUrl = mGameUrl;
    }
}
