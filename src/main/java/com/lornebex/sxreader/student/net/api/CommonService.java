/*
 * Declares the Retrofit HTTP contract for the reader app: account, bookshelf, community,
 * reading-data sync, reading tasks, profile and store search. Retrofit builds the implementation,
 * and each method returns an RxJava Observable that sends its request on subscription and emits
 * the converted reply. A non-2xx status arrives as onError rather than as a response object.
 * Reading data syncs in pairs on one path. GET bookNotes, bookMarks, bookDigests or
 * bookReadProgress pages by usn, indexPage and pageSize. POST to the same path uploads local rows
 * and answers with a UsnResponse. Paths start with "/", so Retrofit resolves them against the base
 * URL's host and drops any path in the base URL.
 */
package com.lornebex.sxreader.student.net.api;

import com.lornebex.sxreader.student.data.bean.VoiceNoteBean;
import com.lornebex.sxreader.student.data.db.DBAudioProgress;
import com.lornebex.sxreader.student.data.db.fbreader.DBDigestData;
import com.lornebex.sxreader.student.data.db.fbreader.DBMarkData;
import com.lornebex.sxreader.student.data.db.fbreader.DBNoteData;
import com.lornebex.sxreader.student.data.db.fbreader.DBReadDuration;
import com.lornebex.sxreader.student.net.request.RequestAddBook;
import com.lornebex.sxreader.student.net.request.RequestCheckVerifyCode;
import com.lornebex.sxreader.student.net.request.RequestCommunityComment;
import com.lornebex.sxreader.student.net.request.RequestCommunityTopicReply;
import com.lornebex.sxreader.student.net.request.RequestCommunityTopicTalk;
import com.lornebex.sxreader.student.net.request.RequestDelBookShelf;
import com.lornebex.sxreader.student.net.request.RequestFeedBack;
import com.lornebex.sxreader.student.net.request.RequestId;
import com.lornebex.sxreader.student.net.request.RequestLogin;
import com.lornebex.sxreader.student.net.request.RequestReadThoughts;
import com.lornebex.sxreader.student.net.request.RequestRegister;
import com.lornebex.sxreader.student.net.request.RequestShelfBookById;
import com.lornebex.sxreader.student.net.request.RequestUpdateBookShelf;
import com.lornebex.sxreader.student.net.request.RequestUpdateUserPassword;
import com.lornebex.sxreader.student.net.request.RequestUploadAvatar;
import com.lornebex.sxreader.student.net.request.RequestVerifyCode;
import com.lornebex.sxreader.student.net.request.ShelfBooksRequest;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.response.DigestDataResponse;
import com.lornebex.sxreader.student.net.response.MarkDataResponse;
import com.lornebex.sxreader.student.net.response.NoteDataResponse;
import com.lornebex.sxreader.student.net.response.PersonalCenterInfoResponse;
import com.lornebex.sxreader.student.net.response.ProgressResponse;
import com.lornebex.sxreader.student.net.response.ReadingTimeResponse;
import com.lornebex.sxreader.student.net.response.ResponseAudioInfo;
import com.lornebex.sxreader.student.net.response.ResponseBookInfo;
import com.lornebex.sxreader.student.net.response.ResponseBookProgress;
import com.lornebex.sxreader.student.net.response.ResponseBookShelfList;
import com.lornebex.sxreader.student.net.response.ResponseBookShelfUpdate;
import com.lornebex.sxreader.student.net.response.ResponseCheckVerifyCode;
import com.lornebex.sxreader.student.net.response.ResponseHomePage;
import com.lornebex.sxreader.student.net.response.ResponseRegister;
import com.lornebex.sxreader.student.net.response.ResponseSearchBookStore;
import com.lornebex.sxreader.student.net.response.ResponseTaskGetBooks;
import com.lornebex.sxreader.student.net.response.ResponseTaskGetDirections;
import com.lornebex.sxreader.student.net.response.ResponseTaskGetGenius;
import com.lornebex.sxreader.student.net.response.ResponseTaskGetTipByHomework;
import com.lornebex.sxreader.student.net.response.ResponseTaskSetBooks;
import com.lornebex.sxreader.student.net.response.ResponseTaskSetDircetion;
import com.lornebex.sxreader.student.net.response.ResponseTaskSetGenius;
import com.lornebex.sxreader.student.net.response.ResponseTaskTip;
import com.lornebex.sxreader.student.net.response.ResponseTaskWork;
import com.lornebex.sxreader.student.net.response.ResponseUpdateUserPassword;
import com.lornebex.sxreader.student.net.response.ResponseUser;
import com.lornebex.sxreader.student.net.response.ResponseUserProfile;
import com.lornebex.sxreader.student.net.response.ResponseVerifyCode;
import com.lornebex.sxreader.student.net.response.ShelfBooksResponse;
import com.lornebex.sxreader.student.net.response.UserInfoResponse;
import com.lornebex.sxreader.student.net.response.UsnResponse;

import java.util.List;

import okhttp3.ResponseBody;

import org.geometerplus.android.fbreader.db.BookReadProgress;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Some paths are shared, and the HTTP verb and body type pick the operation. bookShelf is read
 * with GET, sent deletions with PUT and sent list updates with POST. singleBookSync accepts two
 * different body types. bookReadProgress is read both paged and unpaged.
 */
public interface CommonService {

    /**
     * Sends everything in the JSON body built by the configured converter. Unlike getVerifyCode
     * below, it adds no query parameter.
     */
    @POST("/rest/sxreaderapp/verificationCode")
    Observable<ResponseCheckVerifyCode> checkVerifyCode(@Body RequestCheckVerifyCode data);

    /**
     * role is appended as ?role=value after URL encoding, so characters like '&' cannot split the
     * query. Retrofit omits the parameter entirely when role is null.
     */
    @POST("/rest/sxreaderapp/smsVerification")
    Observable<ResponseVerifyCode> getVerifyCode(@Body RequestVerifyCode data, @Query("role") String role);

    /**
     * The RequestRegister body and the ResponseRegister result both pass through the converter
     * factory given to Retrofit. A failed HTTP status never produces a ResponseRegister; it
     * reaches the subscriber's onError as an HttpException.
     */
    @POST("/rest/sxreaderapp/userRegister")
    Observable<ResponseRegister> register(@Body RequestRegister data);

    /**
     * The login fields travel in the POST body rather than the URL, so they stay out of query
     * strings.
     */
    @POST("/rest/sxreaderapp/login")
    Observable<ResponseUser> login(@Body RequestLogin data);

    /**
     * usn is a long here, while the paged sync getters take an int usn. For example, usn=42 and
     * status=1 yields /rest/sxreaderapp/bookShelf?usn=42&status=1.
     */
    @GET("/rest/sxreaderapp/bookShelf")
    Observable<ResponseBookShelfList> getBookShelf(@Query("usn") long usn, @Query("status") int status);

    /**
     * Returns the undecoded body with no converter applied. The subscriber must read and close
     * this ResponseBody itself so the connection is released.
     */
    @GET("/rest/sxreaderapp/getServerAccountSyncState")
    Observable<ResponseBody> getBookShelfList();

    /**
     * topicId is URL-encoded into a single path segment, so a '/' inside it becomes %2F rather
     * than adding another segment.
     */
    @DELETE("/rest/sxreaderapp/deleteCommunityTopic/{topicId}")
    Observable<BaseResponse> deleteCommunityTopic(@Path("topicId") String topicId);

    /**
     * Creates the topic itself. Replies go through createComment and createCommentDialog, which
     * post under /rest/sxreader/ instead of /rest/sxreaderapp/.
     */
    @POST("/rest/sxreaderapp/communityTopic")
    Observable<BaseResponse> communityTopic(@Body RequestCommunityComment data);

    /**
     * The prefix is /rest/sxreader/ rather than /rest/sxreaderapp/. It still resolves against the
     * same base host, because the path starts with "/".
     */
    @POST("/rest/sxreader/createComment")
    Observable<BaseResponse> createComment(@Body RequestCommunityTopicTalk data);

    /**
     * Uses the same /rest/sxreader/ prefix as createComment; only the body type
     * RequestCommunityTopicReply differs.
     */
    @POST("/rest/sxreader/createDialog")
    Observable<BaseResponse> createCommentDialog(@Body RequestCommunityTopicReply data);

    /**
     * The request has no body; both values go into the path. For example, topicId "t1" with status
     * "2" becomes PUT /rest/sxreaderapp/updateCommunityTopic/t1/2. status is a String, so callers
     * pass its textual form.
     */
    @PUT("/rest/sxreaderapp/updateCommunityTopic/{topicId}/{status}")
    Observable<BaseResponse> updateCommunityTopic(@Path("topicId") String topicId, @Path("status") String status);


    /**
     * Shares the bookShelf path with the GET list call and the POST list update; only PUT reaches
     * this operation. The raw ResponseBody must be read and closed by the caller.
     */
    @PUT("/rest/sxreaderapp/bookShelf")
    Observable<ResponseBody> updateDelBookShelfList(@Body RequestDelBookShelf updates);

    /**
     * Uses POST so the book ids travel in the body, keeping a long id list out of the URL.
     */
    @POST("/rest/sxreaderapp/bookShelf/AnnotationInfoByBookId")
    Observable<ResponseBookShelfUpdate> getBookAnnotationInfo(@Body RequestShelfBookById bookids);

    /**
     * The whole list is serialized into one request body. An empty list still produces one
     * request, containing an empty collection.
     */
    @POST("/rest/sxreaderapp/bookShelf")
    Observable<BaseResponse> updateBookShelfList(@Body List<RequestUpdateBookShelf> updates);

    /**
     * Shares singleBookSync with addBookToShelf. The server receives whatever fields
     * RequestUpdateBookShelf serializes to, so the two calls differ only in their body.
     */
    @POST("/rest/sxreaderapp/singleBookSync")
    Observable<BaseResponse> updateBookShelf(@Body RequestUpdateBookShelf reqBooks);

    /**
     * Posts RequestAddBook to the same singleBookSync path as updateBookShelf. Only the serialized
     * body tells the two requests apart.
     */
    @POST("/rest/sxreaderapp/singleBookSync")
    Observable<BaseResponse> addBookToShelf(@Body RequestAddBook addBook);

    //获取阅读信息
    @GET("/rest/sxreaderapp/getReadInfo/{bookInfoId}")
    Observable<ResponseBookInfo> getBookInfo(@Path("bookInfoId") String bookInfoId);

    //获取笔记
    @GET("/rest/sxreaderapp/bookNotes")
    Observable<NoteDataResponse> getBookNotes(@Query("usn") int usn, @Query("indexPage") int offset, @Query("pageSize") int size);

    //获取阅读进度
    @GET("/rest/sxreaderapp/bookReadProgress")
    Observable<ProgressResponse> getBookReadProgress(@Query("usn") int usn, @Query("indexPage") int offset, @Query("pageSize") int size);

    //获取书签
    @GET("/rest/sxreaderapp/bookMarks")
    Observable<MarkDataResponse> getBookMarks(@Query("usn") int usn, @Query("indexPage") int offset, @Query("pageSize") int size);

    //获取摘要
    @GET("/rest/sxreaderapp/bookDigests")
    Observable<DigestDataResponse> getBookDigest(@Query("usn") int usn, @Query("indexPage") int offset, @Query("pageSize") int size);

    //阅读摘要回传
    @POST("/rest/sxreaderapp/bookDigests")
    Observable<UsnResponse> setBookDigest(@Body List<DBDigestData> data);

    //阅读笔记回传
    @POST("/rest/sxreaderapp/bookNotes")
    Observable<UsnResponse> setBookNotes(@Body List<DBNoteData> data);

    //阅读进度回传
    @POST("/rest/sxreaderapp/bookReadProgress")
    Observable<UsnResponse> setBookReadProgress(@Body List<BookReadProgress> data);

    //阅读书签回传
    @POST("/rest/sxreaderapp/bookMarks")
    Observable<UsnResponse> setBookMarks(@Body List<DBMarkData> data);

    //更新笔记
    @PUT("/rest/sxreaderapp/bookNote")
    Observable<ResponseBody> updateBookNote(@Body VoiceNoteBean data);

    //阅读时长上传
    @POST("/rest/sxreaderapp/bookReadDuration")
    Observable<ResponseBody> setReadDuration(@Body List<DBReadDuration> data);

    //更新音频进度
    @POST("/rest/sxreaderapp/saveBookAudioListenProgress")
    Observable<BaseResponse> saveAudioProgress(@Body DBAudioProgress data);

    //音频按照id查询
    @GET("/rest/sxreaderapp/getAudioListenById/{audioListenId}")
    Observable<ResponseAudioInfo> getAudioInfoById(@Path("audioListenId") String audioListenId);

    //设置研究方向
    @POST("/rest/sxreaderapp/research/createResearchDirection")
    Observable<ResponseTaskSetDircetion> setTaskDirection(@Body RequestId data);

    //获取书籍对应的研究方向
    @GET("/rest/sxreaderapp/research/getResearchDirections/{bookInfoId}")
    Observable<ResponseTaskGetDirections> getTaskDirection(@Path("bookInfoId") String bookInfoId);

    //设置任务书籍
    @POST("/rest/sxreaderapp/book/createActivityBook")
    Observable<ResponseTaskSetBooks> setTaskBooks(@Body RequestId data);

    //获取任务书籍
    @GET("/rest/sxreaderapp/book/getActivityBooks")
    Observable<ResponseTaskGetBooks> getTaskBooks(@Query("indexPage") int offset, @Query("pageSize") int size);

    //设置任务精灵
    @POST("/rest/sxreaderapp/fairy/createUserFairy")
    Observable<ResponseTaskSetGenius> setGenius(@Body RequestId data);

    //获取用户是精灵或者书籍的提示
    @GET("/rest/sxreaderapp/getActivityTip")
    Observable<ResponseTaskTip> getTaskTip();

    //获取任务提示
    @GET("/rest/sxreaderapp/getActivityTipByStudentDynamic/{taskId}")
    Observable<ResponseTaskGetTipByHomework> getTaskTipByHomework(@Path("taskId") String taskId);

    //获取精灵
    @GET("/rest/sxreaderapp/fairy/getFairys")
    Observable<ResponseTaskGetGenius> getGenius();

    //上传阅读感想
    @POST("/rest/sxreaderapp/publishAppStudentDynamic")
    Observable<ResponseTaskWork> submitReadThoughts(@Body RequestReadThoughts data);

    //更新阅读感想
    @PUT("/rest/sxreaderapp/updateAppStudentDynamic")
    Observable<BaseResponse> updateReadThoughts(@Body RequestReadThoughts data);

    //获取用户信息
    @GET("/rest/sxreaderapp/appUserInfo")
    Observable<UserInfoResponse> getUserInfo();

    //获取用户资料
    @GET("/rest/sxreaderapp/getUserProfile")
    Observable<ResponseUserProfile> getUserProfile();

    //更新密码
    @PUT("/rest/sxreaderapp/updateUserPassword")
    Observable<ResponseUpdateUserPassword> updateUserPassword(@Body RequestUpdateUserPassword data);

    //用户中心个人信息
    @GET("/rest/sxreaderapp/userPersonalCenterInfo")
    Observable<PersonalCenterInfoResponse> getPersonalCenterInfo();

    //用户中心阅读时长
    @GET("/rest/sxreaderapp/weekReadingTime")
    Observable<ReadingTimeResponse> getReadingTime();

    //用户反馈
    @POST("/rest/sxreaderapp/addCustomerFeedback")
    Observable<BaseResponse> feedBack(@Body RequestFeedBack data);

    /*******************************
     *  上传头像
     ******************************/
    @PUT("/rest/sxreaderapp/updateUserAvatar")
    Observable<BaseResponse> uploadAvatar(@Body RequestUploadAvatar data);

    //搜索书籍
    @GET("/rest/sxreaderapp/bookStore/search")
    Observable<ResponseSearchBookStore> searchBookStore(@Query("condition") String word,
                                                        @Query("indexPage") int offset,
                                                        @Query("pageSize") int pageSize);

    /**
     * 获取首页信息
     */
    @GET("/rest/sxreaderapp/getHomePageInfo")
    Observable<ResponseHomePage> getHomePageInfo();

    /**
     * 获取本人的所有书籍以及音频
     * "/rest/sxreaderapp/getBookInfoAndAudioListens"
     */
    @POST("/rest/sxreaderapp/getBookInfoAndAudioListens")
    Observable<ShelfBooksResponse> getAllShelfBooks(@Body ShelfBooksRequest request);

    /**
     * 获取所有书籍的阅读进度
     * "/rest/sxreaderapp/bookReadProgress"
     *
     * @param userId usn
     */
    @GET("/rest/sxreaderapp/bookReadProgress")
    Observable<ResponseBookProgress> getAllBookReadProgress(@Query("usn") int userId);

}
