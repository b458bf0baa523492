/*
 * Forwards the app's network calls to two injected service objects, so callers depend on one class
 * instead of the service interfaces. Every method except uploadImgS and uploadFile passes its
 * arguments to CommonService; those two go to BusinessService. Each returns the service's rx
 * Observable unchanged, with no scheduler, retry, caching or mapping added, so subscribers choose
 * threads and handle errors. A few methods fill in fixed values, wrap plain ids into request
 * objects, or read the current user from UserStore before forwarding. No state is shared between
 * calls beyond the two service references set at construction.
 */
package com.lornebex.sxreader.student.net;

import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.VoiceNoteBean;
import com.lornebex.sxreader.student.data.db.DBAudioProgress;
import com.lornebex.sxreader.student.data.db.fbreader.DBDigestData;
import com.lornebex.sxreader.student.data.db.fbreader.DBMarkData;
import com.lornebex.sxreader.student.data.db.fbreader.DBNoteData;
import com.lornebex.sxreader.student.data.db.fbreader.DBReadDuration;
import com.lornebex.sxreader.student.net.api.BusinessService;
import com.lornebex.sxreader.student.net.api.CommonService;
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
import com.lornebex.sxreader.student.net.response.UploadFileResponse;
import com.lornebex.sxreader.student.net.response.UserInfoResponse;
import com.lornebex.sxreader.student.net.response.UsnResponse;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.geometerplus.android.fbreader.db.BookReadProgress;

import retrofit2.http.Body;
import retrofit2.http.PartMap;

import rx.Observable;

@Singleton
public class DataManager {
    /**
     * Set once by the constructor and never reassigned; every method except the two upload methods
     * calls through it.
     */
    private CommonService commonService;
    /**
     * Used only by uploadImgS and uploadFile.
     */
    private BusinessService businessService;
    /**
     * Parameter order is BusinessService then CommonService, the same order
     * DataManager_Factory.get passes its providers' values in, so changing the signature means
     * changing the factory too.
     */
    @Inject
    public DataManager(BusinessService businessService,CommonService commonService) {
        this.commonService=commonService;
        this.businessService=businessService;
    }



    public Observable<ResponseUser> login(RequestLogin request) {
        return commonService.login(request);
    }
    public Observable<ResponseCheckVerifyCode> checkVerifyCode(RequestCheckVerifyCode request){
        return commonService.checkVerifyCode(request);
    }
    public Observable<ResponseVerifyCode> getVerifyCode(RequestVerifyCode request) {
        // The role string is fixed here, so callers cannot choose it; every verification-code
        // request made through this class carries "ROLE_Student".
        return commonService.getVerifyCode(request,"ROLE_Student");
    }

    public Observable<ResponseUpdateUserPassword> updateUserPassword(RequestUpdateUserPassword request) {
        return commonService.updateUserPassword(request);
    }
    public Observable<ResponseRegister> register(RequestRegister request) {return commonService.register(request); }
    public Observable<ResponseBookShelfList> getBookShelf(long usnItem, int page) {

        // Both values are forwarded as given, with no default page and no range check.
        return commonService.getBookShelf(usnItem,page);
    }
    public Observable<ShelfBooksResponse> getAllShelfBooks(ShelfBooksRequest request) {

        return commonService.getAllShelfBooks(request);
    }

    /**
     * Sends the whole list in one call; updateBookShelf below sends a single item.
     */
    public Observable<BaseResponse> updateBookShelfList(List<RequestUpdateBookShelf> requests) {return commonService.updateBookShelfList(requests); }
    public Observable<BaseResponse> updateBookShelf(RequestUpdateBookShelf bookShelf) {
        return commonService.updateBookShelf(bookShelf); }
    /**
     * Returns the raw ResponseBody rather than a typed response, so the caller must read and close
     * the body itself.
     */
    public Observable<ResponseBody> updateDelBookShelfList(RequestDelBookShelf requests) {return commonService.updateDelBookShelfList(requests); }
    public Observable<ResponseBookShelfUpdate> getBookAnnotationInfo(RequestShelfBookById request){
        return commonService.getBookAnnotationInfo(request);
    }
    public Observable<ResponseSearchBookStore> searchBookStore(String keyword,int page,int pageSize){
       // Unlike the note, mark and digest getters, page and page size come from the caller here.
       return commonService.searchBookStore(keyword,page,pageSize);
    }
    //获取读书信息
    public Observable<ResponseBookProgress> getAllBookReadProgress(){
        // Sends a fixed 0 as the only argument, so callers cannot vary it.
        return commonService.getAllBookReadProgress(0);
    }
    public Observable<UsnResponse> setBookReadProgress(List<BookReadProgress> progresses){
        return commonService.setBookReadProgress(progresses);
    }
    public Observable<ResponseBody> setReadDuration(List<DBReadDuration> readDuration){
        // Also returns a raw ResponseBody that the caller has to read and close.
        return commonService.setReadDuration(readDuration);
    }
    public Observable<NoteDataResponse> getBookNotes(int bookId) {
        // Sends the fixed pair 1 and Integer.MAX_VALUE as the two trailing arguments, so every
        // call asks with the same values and callers cannot page from here; getBookMarks and
        // getDigestMarks use the same pair.
        return commonService.getBookNotes(bookId,1,Integer.MAX_VALUE);
    }

    public Observable<UsnResponse> setBookNotes(String bookId,List<DBNoteData> dbNoteDatas) {
        return commonService.setBookNotes(dbNoteDatas);
    }

    public Observable<MarkDataResponse> getBookMarks(String bookId,int bookId2) {
        // Forwards the int bookId2 together with the same fixed 1 and Integer.MAX_VALUE pair used
        // by getBookNotes.
        return commonService.getBookMarks(bookId2,1,Integer.MAX_VALUE);
    }

    public Observable<UsnResponse> setBookMarks(String bookId,@Body List<DBMarkData> bookMarks) {
        return commonService.setBookMarks(bookMarks);
    }

    public Observable<DigestDataResponse> getDigestMarks(String bookId,int bookId2) {
        // Maps onto the service's getBookDigest, forwarding bookId2 with the same fixed trailing
        // pair as getBookNotes.
        return commonService.getBookDigest(bookId2,1,Integer.MAX_VALUE);
    }

    public Observable<UsnResponse> setDigestMarks(String bookId,List<DBDigestData> digestDatas) {
        // Maps onto the service's setBookDigest; only the list is sent.
        return commonService.setBookDigest(digestDatas);
    }
    //设置离线笔记
    public Observable<ResponseBody> updateBookNote(VoiceNoteBean note){
        return commonService.updateBookNote(note);
    }

    public Observable<ReadingTimeResponse> getReadingTime() {
        return commonService.getReadingTime();
    }
    public Observable<UserInfoResponse> getUserInfo(){
        return commonService.getUserInfo();
    }
    public Observable<PersonalCenterInfoResponse> getPersonalCenterInfo(){
        return commonService.getPersonalCenterInfo();
    }
    public Observable<ResponseBody> getBookShelfList(){
        // Raw ResponseBody again; parsing and closing are left to the caller.
        return commonService.getBookShelfList();
    }
    public Observable<ResponseUserProfile> getUserProfile() {
        return commonService.getUserProfile();
    }

    public Observable<List<UploadFileResponse.DATA>> uploadImgS(String where, @PartMap Map<String, RequestBody> params) {
        // Takes the user id from UserStore at call time instead of from the caller, so a current
        // user must be set first; the result of getCurrentUser() is dereferenced directly, so a
        // null there throws NullPointerException before any request is built.
        return businessService.uploadImgS(UserStore.getCurrentUser().userId,where,params);
    }

    public Observable<ResponseTaskWork> submitReadThoughts(RequestReadThoughts request) {
        return commonService.submitReadThoughts(request);
    }

    public Observable<BaseResponse> updateReadThoughts(RequestReadThoughts request) {
        return commonService.updateReadThoughts(request);
    }

    public Observable<List<UploadFileResponse.DATA>> uploadFile(String where,List<MultipartBody.Part> parts){
        // Goes to BusinessService like uploadImgS, but passes no user id, only the where value and
        // parts the caller has already built.
        return businessService.uploadFile(where,parts);
    }

    public Observable<BaseResponse> uploadAvatar(RequestUploadAvatar request) {
        return commonService.uploadAvatar(request);
    }

    public Observable<BaseResponse> feedBack(RequestFeedBack request){
        return commonService.feedBack(request);
    }

    public Observable<ResponseBookInfo> getBookInfo(String bookId) {
        return commonService.getBookInfo(bookId);
    }

    /**
     *  获取推书小贴士
     * @return
     */
    public Observable<ResponseTaskTip> getTaskTip(){
        return commonService.getTaskTip();
    }

    /**
     * 天才领读
     * @return
     */
    public Observable<ResponseTaskGetGenius> getGenius(){
        return commonService.getGenius();
    }

    /**
     * 我的天才领读
     * @param id
     * @return
     */
    public Observable<ResponseTaskSetGenius> setGenius(String id){
        // Wraps the plain id in a RequestId so the service receives a request object; setTaskBooks
        // does the same.
        return commonService.setGenius(new RequestId(id));
    }

    /**
     * 获得推书跟进-所有书籍
     * @return
     */
    public Observable<ResponseTaskGetBooks> getTaskBooks(int page,int pageSize){
        return commonService.getTaskBooks(page,pageSize);
    }

    /**
     * 提交推荐的书籍id
     * @param id
     * @return
     */
    public Observable<ResponseTaskSetBooks> setTaskBooks(String id){
        return commonService.setTaskBooks(new RequestId(id));
    }

    /**
     * 根据作业id获取推书小贴士
     * @return
     */
    public Observable<ResponseTaskGetTipByHomework> getTaskTipByHomework(String homeworkId){
        return commonService.getTaskTipByHomework(homeworkId);
    }

    /**
     * 导学-根据id获取详情
     * @return
     */
    public Observable<ResponseTaskGetDirections> getTaskDirection(String id){
        return commonService.getTaskDirection(id);
    }
    public Observable<ResponseTaskSetDircetion> setTaskDirection(String id,int state){
        // Uses the two-argument RequestId so the state travels with the id in one request object.
        return commonService.setTaskDirection(new RequestId(id,state));
    }

    public Observable<BaseResponse> deleteCommunityTopic(String rcsTopicId) {
        return commonService.deleteCommunityTopic(rcsTopicId);
    }

    public Observable<BaseResponse> updateCommunityTopic(String content, String rcsTopicId) {
        // Argument order content then rcsTopicId matches the service call; swapping the two
        // strings would compile but send them in the wrong places.
        return commonService.updateCommunityTopic(content,rcsTopicId);
    }

    public Observable<BaseResponse> communityTopic(RequestCommunityComment params) {
        return commonService.communityTopic(params);
    }

    /**
     * 创建评论
     * @return
     */
    public Observable<BaseResponse> createComment(RequestCommunityTopicTalk request){
        return commonService.createComment(request);
    }

    public Observable<BaseResponse> createCommentDialog(RequestCommunityTopicReply request) {
        return commonService.createCommentDialog(request);
    }

    public Observable<ResponseHomePage> getHomePageInfo() {
        return commonService.getHomePageInfo();
    }

    public Observable<ResponseAudioInfo> getAudioInfoById(String audioId) {
        return commonService.getAudioInfoById(audioId);
    }

    public Observable<BaseResponse> addBookToShelf(RequestAddBook requestAddBook) {
        return commonService.addBookToShelf(requestAddBook);
    }

    public Observable<BaseResponse> saveAudioProgress(DBAudioProgress dbAudioProgress) {
        return commonService.saveAudioProgress(dbAudioProgress);
    }
}
