/*
 * Declares the songs server's endpoints for Retrofit, each returning an RxJava Flowable. The two
 * paged song queries return the whole Response, so the page-count header can be read alongside the
 * body.
 */
package pl.weldevo.pianos.net;

import java.util.List;

import io.reactivex.Flowable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The songs server. Song lists by page carry the page count in the X-Pagination-Page-Count header.
 */
public interface RestApi {
    @GET("songs")
    Flowable<Response<List<CloudSongBody>>> getCloudSongs(@Query("page") int page, @Query("per-page") int perPage);

    /**
     * The same paged list, filtered by song name.
     */
    @GET("songs")
    Flowable<Response<List<CloudSongBody>>> getCloudSongs(@Query("name") String name, @Query("page") int page,
                                                           @Query("per-page") int perPage);

    @GET("songs/hot")
    Flowable<List<CloudSongBody>> getHotCloudSongs();

    @GET("songs/new")
    Flowable<List<CloudSongBody>> getNewCloudSongs();

    @GET("songs/{id}")
    Flowable<CloudSongBody> getCloudSong(@Path("id") int id);

    /**
     * The device id goes as a query parameter; the call returns the song body the server sends
     * back.
     */
    @POST("songs/{id}/like")
    Flowable<CloudSongBody> likeSong(@Path("id") int id, @Query("device-id") String deviceId);

    @POST("songs")
    Flowable<CloudSongBody> shareSong(@Body UserSongDraftBody userSongDraftBody);
}
