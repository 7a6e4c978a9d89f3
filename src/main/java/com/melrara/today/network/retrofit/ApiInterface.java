/*
 * Declares the web-service endpoints for Retrofit, all of them POST and all returning the raw
 * ResponseBody, the type the RetrofitParser methods take. Paths resolve against the base URL set
 * in ApiClient. Most endpoints send form-encoded fields, two send multipart bodies, and several
 * send no body at all.
 */
package com.melrara.today.network.retrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("registerDevice")
    Call<ResponseBody> registerDevice(@Field("ip") String ip, @Field("gaid") String gaid, @Field("idfa") String idfa);

    @FormUrlEncoded
    @POST("users/connect")
    Call<ResponseBody> connectFb(@Field("token_facebook") String tokenFb, @Field("device") String device);

    @FormUrlEncoded
    @POST("users/connectDigits")
    Call<ResponseBody> connectDigits(@Field("signature") String signature);


    /**
     * The boxed Integer limits can be null to leave them out of the form, while ethnic and
     * religion are primitives and always sent; for example, ageMin null and ageMax 40 posts
     * age_max=40 with no age_min.
     */
    @FormUrlEncoded
    @POST("users/updatePreferences")
    Call<ResponseBody> updatePreferences(@Field("age_min") Integer ageMin, @Field("age_max") Integer ageMax, @Field("size_min") Integer sizeMin,
                                         @Field("size_max") Integer sizeMax, @Field("ethnic") int ethnic, @Field("religion") int religion,
                                         @Field("gender_for") String genderFor);





    /**
     * Three overloads share users/updateDetails and differ only in which fields they post; this
     * full form always posts birthdate, latitude and longitude because those are primitives.
     */
    @FormUrlEncoded
    @POST("users/updateDetails")
    Call<ResponseBody> updateDetails(@Field("birthdate") long birthDate,
                                     @Field("fit") Integer fit,
                                     @Field("ethnic") Integer ethnic,
                                     @Field("style") Integer style,
                                     @Field("religion") Integer religion,
                                     @Field("presentation") String presentation,
                                     @Field("city") String city,
                                     @Field("country") String country,
                                     @Field("latitude") float latitude,
                                     @Field("longitude") float longitude,
                                     @Field("size") Integer size);



    /**
     * Location-only update; the float coordinates are always posted, so 0 is sent rather than
     * omitted.
     */
    @FormUrlEncoded
    @POST("users/updateDetails")
    Call<ResponseBody> updateDetails( @Field("city") String city,
                                     @Field("country") String country,
                                     @Field("latitude") float latitude,
                                     @Field("longitude") float longitude);





    /**
     * The booleans are posted as the text true or false.
     */
    @FormUrlEncoded
    @POST("users/updateDetails")
    Call<ResponseBody> updateDetails( @Field("notif_message") boolean notif_message,
                                      @Field("notif_choice") boolean notif_choice);



    /**
     * The int id is always posted, so an id of 0 is sent as 0 rather than left out.
     */
    @FormUrlEncoded
    @POST("choices/select")
    Call<ResponseBody> select(@Field("id") int idUserSelected);

    @FormUrlEncoded
    @POST("users/updateToken")
    Call<ResponseBody> updateToken(@Field("token") String token, @Field("device") String device, @Field("device_id") String deviceId);


    @POST("users/logout")
    Call<ResponseBody> logout();

    @FormUrlEncoded
    @POST("choices/addAlert")
    Call<ResponseBody> addAlert(@Field("id") int idUserSelected);

    @FormUrlEncoded
    @POST("choices/extend")
    Call<ResponseBody> extend(@Field("id") int idUserSelected);


    /**
     * The leading slash makes this path start at the host root, so any path part of the base URL
     * is dropped, unlike every other path here.
     */
    @POST("/api/choices/reset")
    Call<ResponseBody> reset();

    @POST("messages/getNewPick")
    Call<ResponseBody> getNewPick();

    /**
     * Both date bounds are boxed so either can be null and left out; passing only after_date posts
     * just that field.
     */
    @FormUrlEncoded
    @POST("messages/getList")
    Call<ResponseBody> getList(@Field("after_date") Integer after_date,
                               @Field("before_date") Integer before_date);

    @FormUrlEncoded
    @POST("messages/getMessages")
    Call<ResponseBody> getMessages(@Field("id") int idUserPick,
                                   @Field("after_date") Integer after_date,
                                   @Field("before_date") Integer before_date);

    @FormUrlEncoded
    @POST("messages/sendMessage")
    Call<ResponseBody> sendMessage(@Field("id") int id,
                                   @Field("content") String msg);



    @POST("choices/getChoices")
    Call<ResponseBody> getChoices();

    /**
     * page is a primitive int and is always posted.
     */
    @FormUrlEncoded
    @POST("choices/more")
    Call<ResponseBody> getMoreUsers(@Field("page") int page);


    @POST("choices/getNewChoices")
    Call<ResponseBody> getNewChoices();


    /**
     * The field is named case on the wire, a Java keyword, hence the myCase parameter name.
     */
    @FormUrlEncoded
    @POST("users/block")
    Call<ResponseBody> block(@Field("id") int idUserPick,@Field("case") int myCase);

    @POST("choices/getPaidChoices")
    Call<ResponseBody> getPaidChoices();


    @FormUrlEncoded
    @POST("users/addInvitCode")
    Call<ResponseBody> addInvitCode(@Field("code") String code);

    @FormUrlEncoded
    @POST("users/checkReceiptDROID")
    Call<ResponseBody> checkReceptAndroid(@Field("data") String data,
                                          @Field("signature") String signature);


    @FormUrlEncoded
    @POST("users/visit")
    Call<ResponseBody> sendUserVisit(@Field("id") int id);



    @FormUrlEncoded
    @POST("users/unregister")
    Call<ResponseBody> unregister(@Field("id") int id);




    @POST("users/unregister_status")
    Call<ResponseBody> unregisterStatus();


    @POST("getVersion")
    Call<ResponseBody> getVersion();


    @POST("users/getNotif")
    Call<ResponseBody> getNotif();



    /**
     * A null email or message is left out of the form rather than posted empty.
     */
    @FormUrlEncoded
    @POST("contact")
    Call<ResponseBody> contact(@Field("email") String email,
                               @Field("message") String message);


    @Multipart
    @POST("users/uploadPicture")
    Call<ResponseBody> uploadPicture(@Part MultipartBody.Part file);


    /**
     * Posts only a URL string; no file bytes go with this call.
     */
    @FormUrlEncoded
    @POST("users/uploadUrlPicture")
    Call<ResponseBody> uploadUrlPicture(@Field("imageUrl") String imageUrl);


    @FormUrlEncoded
    @POST("users/removePicture")
    Call<ResponseBody> removePicture(@Field("id") int id);


    @FormUrlEncoded
    @POST("users/setMainPicture")
    Call<ResponseBody> setMainPicture(@Field("id") int id);


    /**
     * Like the other id-only endpoints, it posts a single form field named id, and the int is
     * always sent.
     */
    @FormUrlEncoded
    @POST("users/removeUser")
    Call<ResponseBody> removeUser(@Field("id") int id);




    //MULTI PART
    @Multipart
    @POST("users/registerDigits")
    Call<ResponseBody> registerDigits(@Part("signature") RequestBody signature,
                                      @Part("gender") RequestBody gender,
                                      @Part("first_name") RequestBody firstName,
                                      @Part("birthdate") long birthdate,
                                      @Part("city") RequestBody city,
                                      @Part("country") RequestBody country,
                                      @Part("latitude") double lat,
                                      @Part("longitude") double lon,
                                      @Part("device") RequestBody device,
                                      @Part MultipartBody.Part pictureUri);



}
