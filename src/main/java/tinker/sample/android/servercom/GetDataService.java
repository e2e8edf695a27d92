package tinker.sample.android.servercom;

import retrofit2.Call;
import retrofit2.http.GET;

import tinker.sample.android.models.ConfigResponseObject;

/**
 * This is the retrofit service class which downloads json file from the server.
 */

public interface GetDataService {
    /**
     * Path is resolved against the Retrofit base URL, and the JSON body is parsed into
     * ConfigResponseObject.
     */
    @GET("update.json")
    Call<ConfigResponseObject> getConfig();
}
