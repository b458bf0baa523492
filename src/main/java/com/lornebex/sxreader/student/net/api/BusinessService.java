/*
 * Declares Retrofit multipart upload endpoints. Each method sends a multipart POST with userId in
 * the path and returns an RxJava Observable that emits the server's list of
 * UploadFileResponse.DATA entries.
 */
package com.lornebex.sxreader.student.net.api;

import com.lornebex.sxreader.student.net.response.UploadFileResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import rx.Observable;

/**
 * uploadFile sends caller-built parts unchanged. uploadImgS turns each map entry into a part named
 * by its key, and adds tableName as a second URL-encoded path segment.
 */
public interface BusinessService {
    //上传文件 /rest/upload/values/{userId}
    @Multipart
    @POST("/rest/upload/values/{userId}")
    Observable<List<UploadFileResponse.DATA>> uploadFile(@Path("userId") String userId, @Part List<MultipartBody.Part> file);

    //上传文件  /rest/upload/values/{userId}/{tableName}
    @Multipart
    @POST("/rest/upload/values/{userId}/{tableName}")
    Observable<List<UploadFileResponse.DATA>> uploadImgS(@Path("userId") String userId, @Path("tableName") String tableName, @PartMap Map<String, RequestBody> body);

}
