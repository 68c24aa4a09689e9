/*
 * Retrofit call whose Single fetches and parses the caller's location when subscribed.
 */
package app.api;

import com.beltenex.quotes.repository.remote.model.LocationDto;

import io.reactivex.Single;
import retrofit2.http.GET;

/** The IP location service: the caller's country. */
public interface LocationService {
    @GET("json/")
    Single<LocationDto> getLocation();
}
