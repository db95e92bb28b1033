package software.solvefen.softwareupdate.appupdaterchecker.Utils;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import software.solvefen.softwareupdate.appupdaterchecker.ads.AdvertisementRoot;

/**
 * Builds the client of the ad-settings service. Its address is the system property
 * "ads.settings.url", by default the service's own.
 */
public class App_RetrofitBuilder {
    public static final String DEFAULT_URL = "https://ads.example/api/";

    public interface ApiService {
        @GET("advertisement")
        Call<AdvertisementRoot> getAdvertisement(@Query("key") String key, @Query("secret") String secret);
    }

    public static ApiService create() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("ads.settings.url", DEFAULT_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
