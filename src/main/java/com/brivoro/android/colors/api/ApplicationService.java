/*
 * Retrofit interface in which each method describes one HTTP endpoint and returns a Call that
 * callers enqueue. The model classes pass the token stored in preferences as the key header, plus
 * query maps, path ids or JSON bodies. Paths without a leading slash resolve against the base
 * URL's own path, not its host root.
 */
package com.brivoro.android.colors.api;

import com.brivoro.android.colors.entity.AllocateResponse;
import com.brivoro.android.colors.entity.ContentResponse;
import com.brivoro.android.colors.entity.EmptyBody;
import com.brivoro.android.colors.entity.FeaturesResponse;
import com.brivoro.android.colors.entity.FollowsResponse;
import com.brivoro.android.colors.entity.HistoryRequestBody;
import com.brivoro.android.colors.entity.HomeResponse;
import com.brivoro.android.colors.entity.LoginResponse;
import com.brivoro.android.colors.entity.OriginalImageResponse;
import com.brivoro.android.colors.entity.ProductsResponse;
import com.brivoro.android.colors.entity.PublishRequest;
import com.brivoro.android.colors.entity.PublishResponse;
import com.brivoro.android.colors.entity.UploadCreateRequest;
import com.brivoro.android.colors.entity.UploadCreateResponse;
import com.brivoro.android.colors.entity.UploadDetailResponse;
import com.brivoro.android.colors.entity.UserInfoResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * BrivoRo API定義
 */
public interface ApplicationService {

    /**
     * Most calls send the stored token in the X-Brivoro-Api-Key header. Paths starting with "/"
     * resolve from the base URL's host root.
     */
    @GET("/pub-api/v1/coloring/top/")
    Call<HomeResponse> getTop(
            @Header("X-Brivoro-Api-Key") String apiKey
    );

    /**
     * Same header-only request shape as getTop, returning HomeResponse for the lineworks listing.
     */
    @GET("/pub-api/v1/coloring/top/lineworks/")
    Call<HomeResponse> getPublic(
            @Header("X-Brivoro-Api-Key") String apiKey
    );

    /**
     * Each map entry is sent as a query parameter, so the caller decides the filters entirely.
     */
    @GET("/pub-api/v1/app_view2/")
    Call<HomeResponse> getFeature(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @QueryMap Map<String, String> query
    );

    /**
     * No leading slash, so this resolves relative to the base URL's path.
     * ProductListModel.loadFeatureProducts supplies the feature code and query.
     */
    @GET("pub-api/v1/features/{code}/items/")
    Call<FeaturesResponse> getFeatures(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @Path("code") String featureCode, @QueryMap Map<String, String> query
    );

    @GET("/pub-api/v1/products/")
    Call<ProductsResponse> getProducts(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @QueryMap Map<String, String> query
    );

    /**
     * Relative path. deleteFavorite sends DELETE to the same path to undo this.
     */
    @PUT("pub-api/v1/favorite_products/{id}/")
    Call<Void> putFavorite(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @Path("id") String productId
    );

    @DELETE("pub-api/v1/favorite_products/{id}/")
    Call<Void> deleteFavorite(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @Path("id") String productId
    );

    /**
     * One of only two endpoints here sent without the key header; getVguid is the other.
     */
    @GET("/pub-api/v1/products/{id}/original_image/")
    Call<OriginalImageResponse> getOriginalImage(
            @Path("id") String productId
    );

    /**
     * The body is serialized by whichever converter the Retrofit instance was built with.
     */
    @PUT("/pub-api/v1/histories/")
    Call<Void> putHistories(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @Body HistoryRequestBody body
    );

    @GET("/pub-api/v1/users/{id}/")
    Call<UserInfoResponse> getUserInfo(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @Path("id") String userId
    );

    /**
     * FollowModel.fetchFollows passes page and per_page here.
     */
    @GET("/pub-api/v1/follows/")
    Call<FollowsResponse> getFollows(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @QueryMap Map<String, String> query
    );

    /**
     * Uses PUT. removeFollow sends DELETE to the same path.
     */
    @PUT("/pub-api/v1/follows/{id}/")
    Call<Void> putFollow(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @Path("id") String userId
    );

    @DELETE("/pub-api/v1/follows/{id}/")
    Call<Void> removeFollow(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @Path("id") String userId
    );

    /**
     * ProductListModel picks this endpoint for Category.LINE_ART and getColoringColorarts for
     * Category.COLORING, with the same query map.
     */
    @GET("/pub-api/v1/coloring_linearts/")
    Call<ContentResponse> getColoringLinearts(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @QueryMap Map<String, String> query
    );

    @GET("/pub-api/v1/coloring_colorarts/")
    Call<ContentResponse> getColoringColorarts(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @QueryMap Map<String, String> query
    );

    /**
     * Takes no key header and posts an EmptyBody.
     */
    @POST("/auth-api/v1/allocate/")
    Call<AllocateResponse> getVguid(
            @Body EmptyBody body
    );

    /**
     * Profile and logout both post an EmptyBody with the key and both decode into LoginResponse.
     */
    @POST("/auth-api/v1/profile/")
    Call<LoginResponse> getProfile(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @Body EmptyBody body
    );

    @POST("/auth-api/v1/logout/")
    Call<LoginResponse> logout(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @Body EmptyBody body
    );

    /**
     * The upload endpoints take their id differently: postUploadDetail takes a String,
     * postUploadCreateCompleted takes a Long.
     */
    @POST("/upload-api/v1/_create/")
    Call<UploadCreateResponse> postUploadCreate(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @Body UploadCreateRequest body
    );

    @POST("/upload-api/v1/{id}/")
    Call<UploadDetailResponse> postUploadDetail(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @Path("id") String id,
            @Body EmptyBody body
    );

    /**
     * The Long id is written into the path through its string form.
     */
    @POST("/upload-api/v1/{id}/_create_completed/")
    Call<UploadDetailResponse> postUploadCreateCompleted(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @Path("id") Long id,
            @Body EmptyBody body
    );

    /**
     * Lives under /api/ rather than /pub-api/, /auth-api/ or /upload-api/ like the other
     * endpoints.
     */
    @POST("/api/coloring/{id}/")
    Call<PublishResponse> postPublish(
            @Header("X-Brivoro-Api-Key") String apiKey,
            @Path("id") String id,
            @Body PublishRequest body
    );
}
