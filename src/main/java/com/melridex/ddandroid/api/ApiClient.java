/*
 * Sends the app's backend requests through a Retrofit 1 RestAdapter backed by OkHttp, with one
 * public method per remote operation. Each method forwards its arguments and a Callback to the
 * generated ApiService proxy, so it returns at once and the result or error reaches the callback
 * later. getInstance() lazily builds one shared client with 6-second timeouts and request/response
 * interceptors, stores it in a static field, then builds the singleton against endpoint().
 * getInstance(String) instead returns a new ApiClient for a given base URL, on a new client with
 * the same timeouts but no interceptors. JsonConverter turns bodies to and from JSON for every
 * instance.
 */
package com.melridex.ddandroid.api;

import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.model.ApplyDetailsModel;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.UserProfile;
import com.melridex.ddandroid.model.CircleListModel;
import com.melridex.ddandroid.model.CollegesZhuanYeModel;
import com.melridex.ddandroid.model.CollegesZongHeModel;
import com.melridex.ddandroid.model.DetailCircleModel;
import com.melridex.ddandroid.model.GuideImageModel;
import com.melridex.ddandroid.model.GuideMarkModel;
import com.melridex.ddandroid.model.HomeModel;
import com.melridex.ddandroid.model.HotTopicModel;
import com.melridex.ddandroid.model.ImageUrlModel;
import com.melridex.ddandroid.model.IntentionMajorModel;
import com.melridex.ddandroid.model.LastSchoolModel;
import com.melridex.ddandroid.model.LikeShowModel;
import com.melridex.ddandroid.model.LikeShowModel1;
import com.melridex.ddandroid.model.LoginModel;
import com.melridex.ddandroid.model.MajorListModel;
import com.melridex.ddandroid.model.MajorModel;
import com.melridex.ddandroid.model.ManagerIndexModel;
import com.melridex.ddandroid.model.NoteModel;
import com.melridex.ddandroid.model.NoticeModel;
import com.melridex.ddandroid.model.ParentMajorsModel;
import com.melridex.ddandroid.model.PraiseArticleModel;
import com.melridex.ddandroid.model.PreparationModel;
import com.melridex.ddandroid.model.ProjectListModel;
import com.melridex.ddandroid.model.RankModel;
import com.melridex.ddandroid.model.RecommendMajorModel;
import com.melridex.ddandroid.model.SchoolCountModel;
import com.melridex.ddandroid.model.SingleProgramModel;
import com.melridex.ddandroid.model.SingleProgramNewModel;
import com.melridex.ddandroid.model.SingleSchoolModel;
import com.melridex.ddandroid.model.TipsDetailModel;
import com.melridex.ddandroid.model.TipsIntroduceModel;
import com.melridex.ddandroid.model.TopicCommentDetailModel;
import com.melridex.ddandroid.model.TopicCommentLevel1Model;
import com.melridex.ddandroid.model.TopicCommentLevel2Model;
import com.melridex.ddandroid.model.UserFavouriteModel;
import com.melridex.ddandroid.model.UserIdModel;
import com.melridex.ddandroid.model.UserInfoModel;
import com.melridex.ddandroid.model.UserPostModel;
import com.melridex.ddandroid.model.WeatherDetailModel;
import com.melridex.ddandroid.model.WeiXinLoginModel;
import com.melridex.ddandroid.utils.ApkUtils;
import com.melridex.ddandroid.utils.SystemUtils;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.mime.TypedFile;

public class ApiClient {

    /**
     * Proxy created once in each constructor; every public method below delegates to it, so the
     * HTTP verb, path and parameter encoding come from ApiService's declarations, not from this
     * class.
     */
    private final ApiService apiService;
    /**
     * Set on the first getInstance() call and returned unchanged afterwards, so the interceptors
     * and endpoint chosen then hold for the whole process.
     */
    private static ApiClient instance;
    /**
     * Both constructors wrap whatever client this field holds when they run, so it must be
     * assigned before either is called; both getInstance methods assign it first.
     * getInstance(String) replaces it on each call, but an ApiClient already built keeps the
     * client it wrapped at construction.
     */
    private static OkHttpClient okHttpClient;

    private ApiClient() {
        // The log level is FULL when the APK is debuggable, so request and response lines and
        // bodies are logged, and NONE in other builds.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setConverter( new JsonConverter())
                .setClient(new OkClient ( okHttpClient ))
                .setEndpoint( endpoint("http://production.example") )
                .setLogLevel( ApkUtils.isApkDebuggable(DDApplication.getInstance()) ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE )
                .build();
        // Generates the ApiService implementation once; each later call on it builds a request
        // from the interface's annotations and queues it on the OkHttp client.
        apiService = restAdapter.create( ApiService.class );
    }

    /**
     * Scheme, host and port of the backend from the ddandroid.endpoint setting, or the given
     * default when it is unset. The pages loaded into WebViews come from the same place.
     */
    public static String endpoint(String defaultEndpoint) {
        return System.getProperty("ddandroid.endpoint", defaultEndpoint);
    }

    /**
     * Differs from the private constructor only in taking the base URL as given instead of from
     * endpoint(); it does not touch the singleton.
     */
    public ApiClient(String baseUrl) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setConverter( new JsonConverter())
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(baseUrl)
                .setLogLevel(ApkUtils.isApkDebuggable(DDApplication.getInstance()) ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .build();
        apiService = restAdapter.create( ApiService.class );
    }

    /**
     * Not cached: each call makes a new OkHttpClient and a new ApiClient. No interceptors are
     * added here, so requests made through these instances bypass RequestInterceptor and
     * ResponseInterceptor.
     */
    public static ApiClient getInstance(String baseapi_url) {
        okHttpClient = new OkHttpClient();
        // Either branch sets connect and read timeouts of 6 seconds each, so a connection or read
        // that stalls longer fails and is delivered to the callback's failure method.
        if(ApkUtils.isApkDebuggable(DDApplication.getInstance())){
            okHttpClient.setConnectTimeout(6, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(6,TimeUnit.SECONDS);
        }else {
            okHttpClient.setConnectTimeout(6, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(6,TimeUnit.SECONDS);
        }

        return new ApiClient(baseapi_url);
    }

    public static ApiClient getInstance() {

        // The client, its interceptors and the singleton are built only on the first call; later
        // calls skip this block and reuse them.
        if (instance == null) {
            okHttpClient = new OkHttpClient();
            if(ApkUtils.isApkDebuggable(DDApplication.getInstance())){
                okHttpClient.setConnectTimeout(6, TimeUnit.SECONDS);
                okHttpClient.setReadTimeout(6,TimeUnit.SECONDS);
            }else {
                okHttpClient.setConnectTimeout(6, TimeUnit.SECONDS);
                okHttpClient.setReadTimeout(6,TimeUnit.SECONDS);
            }
            // Application interceptors run in list order: RequestInterceptor sees the outgoing
            // request before ResponseInterceptor, and the response passes back through
            // ResponseInterceptor first.
            okHttpClient.interceptors().add(new RequestInterceptor());
            okHttpClient.interceptors().add(new ResponseInterceptor());
            // Constructed only after the interceptors are added, because the constructor wraps
            // this exact client object.
            instance = new ApiClient();
        }
        return instance;
    }

    public void getHotTopicListData( int user_id,  int page, Callback<ResponseModel<ArrayList<HotTopicModel>>> callback ){
        // Runs the network check against the foreground activity before the request is queued;
        // postPraise and getTopicListData do the same, and the other methods queue directly.
        SystemUtils.isNetworkOK( DDApplication.getInstance().currentActivity() );
        apiService.getHotTopicListData( user_id, page, callback );
    }
	//圈子（话题）列表
    public void getTopicListData(int userId,int page, int circleId, Callback<ResponseModel<DetailCircleModel>> callback ){
        SystemUtils.isNetworkOK( DDApplication.getInstance().currentActivity() );
        apiService.getTopicListData(userId, page, circleId, callback );
    }

    public void getTopicDetail( int userId, int topicId, Callback<ResponseModel<TopicCommentDetailModel>> callback ){
        apiService.getTopicDetail( userId, topicId, callback);
    }

    public void getCircleList( int user_id, Callback<ResponseModel<CircleListModel>> callback ) {
        apiService.getCircleList( user_id, callback);
    }

    public void postPraise(  int post_id,int like,int user_id, Callback<ResponseModel<Boolean>> callback ){
        SystemUtils.isNetworkOK( DDApplication.getInstance().currentActivity() );
        apiService.postPraise( post_id,like,user_id, callback );
    }


    public void postTopicLevel1Comment( int user_id, int topic_id, String content, Callback<ResponseModel<TopicCommentLevel1Model>> callback ){
    	apiService.postTopicLevel1Comment( user_id, topic_id, content, callback );
    }
    // 关注
    public void postMyFocus(int focus_id,int focus,Callback<ResponseModel<Boolean>> callback ){
    	apiService.postMyFocus( focus_id,focus, callback );
    }

    /**
     * comment_id and reply_user_id are boxed Integers, so a caller may pass null for them, unlike
     * the int parameters.
     */
    public void postTopicLevel2Comment( int user_id, int topic_id, String content, Integer comment_id, Integer reply_user_id, Callback<ResponseModel<ArrayList<TopicCommentLevel2Model>>> callback ){
    	apiService.postTopicLevel2Comment( user_id, topic_id, content, comment_id, reply_user_id, callback );
    }

    /**
     * Paged by page, while getMoreLevel2Comment takes no page and asks for one comment's replies
     * by comment_id.
     */
    public void getMoreLevel1Comment( int user_id, int topic_id, int page, Callback<ResponseModel<ArrayList<TopicCommentLevel1Model>>> callback ){
    	apiService.getMoreLevel1Comment( user_id, topic_id, page, callback );
    }

    public void getMoreLevel2Comment( int user_id, int comment_id, Callback<ResponseModel<ArrayList<TopicCommentLevel2Model>>> callback ){
    	apiService.getMoreLevel2Comment( user_id, comment_id, callback );
    }

    /**
     * The map of names to TypedFile values goes through unchanged together with the text content,
     * so the caller decides how many files are attached and under which keys.
     */
    public void postTopic( int user_id, int circle_id, String content, HashMap<String,TypedFile> files, Callback<ResponseModel<Boolean>> callback ) {
        apiService.postTopic( user_id, circle_id, content, files, callback );
    }

    public void setFocus( int circle_id, int focus, int user_id, Callback<ResponseModel<Boolean>> callback) {
        apiService.setFocus( circle_id, focus, user_id, callback );
    }
    // 排行榜
    public void getRank(int school_id,Callback<ResponseModel<RankModel>> callback) {
        apiService.getRank(school_id, callback);
    }
    // 像我一样
    public void getLikeshow(Callback<ResponseModel<LikeShowModel>> callback) {
        apiService.getLikeshow(callback);
    }
    // 像我一样
    public void getLikeshow1( Callback<ResponseModel<LikeShowModel1>> callback) {
        apiService.getLikeshow1(callback);
    }

    /**
     * The eight values are forwarded in the order received, so two swapped String arguments such
     * as area and climate would reach the server under each other's names without any error here.
     */
    public void postLikeShow( int user_id, int score, int rank, int semester, String area, String climate, String school_scale, String tuition, Callback<ResponseModel<Boolean>> callback) {
        apiService.postLikeShow( user_id, score, rank, semester, area, climate, school_scale, tuition, callback);
    }

    public void getSingleProgramNew( int program_id,int flag, Callback<ResponseModel<SingleProgramNewModel>> callback) {
        apiService.getSingleProgramNew( program_id, flag,callback);
    }
    // 项目
    public void getSingleProgram( int program_id,int user_id,int flag, Callback<ResponseModel<SingleProgramModel>> callback) {
        apiService.getSingleProgram( program_id,user_id, flag,callback);
    }

    // 学校信息
    public void getSingleSchool( String school_id, Callback<ResponseModel<SingleSchoolModel>> callback) {
        apiService.getSingleSchool( school_id,callback);
    }

    public void getManagerIndexData( int user_id,Callback<ResponseModel<ManagerIndexModel>> callback) {
        apiService.getManagerIndexData( user_id,callback);
    }

    public void getSchoolCount( int school_id, Callback<ResponseModel<SchoolCountModel>> callback) {
        apiService.getSchoolCount( school_id,callback);
    }

    // 修改
    public void postUpdateExamScore(  int user_id, Map<String, String> hashMap,
                                      Callback<ResponseModel> callback) {
        apiService.postUpdateExamScore(  user_id,hashMap, callback);
    }

    public void getSeniorRecommendMajor(  int user_id,Callback<ResponseModel<List<RecommendMajorModel>>> callback) {
        apiService.getSeniorRecommendMajor(  user_id,callback);
    }

    public void getAllMajor( Callback<ResponseModel<List<ParentMajorsModel>>> callback) {
        apiService.getAllMajor( callback);
    }

    /**
     * All chosen majors travel in the single major_ids string; it is forwarded without splitting
     * or checking, and the reply lists IntentionMajorModel entries.
     */
    public void postIntentionMajors( int user_id, String major_ids,
                                     Callback<ResponseModel<List<IntentionMajorModel>>> callback) {
        apiService.postIntentionMajors( user_id,major_ids, callback);
    }

    // 出国准备列表
    public void getPreparation( int user_id,Callback<ResponseModel<List<PreparationModel>>> callback) {
        apiService.getPreparation( user_id,callback);
    }
    // 出国准备——修改准备项目的状态
    public void postModifyPreparation( int user_id,int preparation_id, int state,
                                       Callback<ResponseModel<Boolean>> callback) {
        apiService.postModifyPreparation( user_id,preparation_id,state, callback);
    }
    // 推荐人-录取学校-状态更新
    public void UpdateStatus( int uid,int user_applying_program_id,int status, Callback<ResponseModel<Boolean>> callback) {
        apiService.UpdateStatus( uid,user_applying_program_id,status, callback);
    }
    // 上次申请学校列表
    public void getLastSchool( int uid,int class_id, Callback<ResponseModel<List<LastSchoolModel>>> callback) {
        apiService.getLastSchool( uid, class_id, callback);
    }
              //获取天气页面信息
    public void getWeather( String  schoolid,Callback<ResponseModel<WeatherDetailModel>> callback ){
        apiService.getWeather(schoolid, callback);
    }
    // 项目申请列表
    public void getProjectList( int uid, int page, int major_id, Callback<ResponseModel<List<ProjectListModel>>> callback){
        apiService.getProjectList(uid, page, major_id, callback);
    }

    public void getApplyDetails(int user_id, int user_applying_program_id, Callback<ResponseModel<ApplyDetailsModel>> callback){
        apiService.getApplyDetails(user_id,user_applying_program_id,callback);
    }

    public void setApplyCancel(int uid, int applying_program_id, int material_id, Callback<ResponseModel<Boolean>> callback){
        apiService.setApplyCancel(uid, applying_program_id, material_id, callback);
    }

    public void setApplyConfirm(int uid,int applying_program_id, int material_id, Callback<ResponseModel<Boolean>> callback){
        apiService.setApplyConfirm(uid,applying_program_id, material_id, callback);
    }

    public void getNoteList(int user_id, int user_applying_program_material_state_id, Callback<ResponseModel<List<NoteModel>>> callback){
        apiService.getNoteList( user_id,user_applying_program_material_state_id, callback);
    }
    public void getdeleteNote(int userId, int id, Callback<ResponseModel<Boolean>> callback){
        apiService.getdeleteNote( userId,id, callback);
    }

    public void getModifyNote( int user_id,String title, int id, String content, Callback<ResponseModel<Boolean>> callback){
        apiService.getModifyNote( user_id, title, id, content,callback);
    }

    public void getaddNote( int user_id,String title, String content, int user_applying_program_material_state_id, Callback<ResponseModel<Boolean>> callback){
        apiService.getaddNote( user_id, title,  content, user_applying_program_material_state_id,callback);
    }

    /**
     * school_program_semesters is one String forwarded as is; classify is sent alongside it.
     */
    public void setProgram(  int userId, String school_program_semesters, int classify, Callback<ResponseModel<Boolean>> callback){
        apiService.setProgram( userId, school_program_semesters, classify, callback);
    }


    public void deleProgram(  int userId, int p_id, Callback<ResponseModel<Boolean>> callback){
        apiService.deleProgram( userId, p_id, callback);
    }

    /**
     * The reply payload is a plain String inside ResponseModel.
     */
    public void getRegisterEncode( String mobile, Callback<ResponseModel<String>> callback){
        apiService.getRegisterEncode( mobile, callback);
    }

    public void setRegister( String phone, String password, String verify_code, Callback<ResponseModel<UserIdModel>> callback){
        apiService.setRegister( phone, password, verify_code, callback);
    }

    public void setLogin( String phone, String password,   String deviceToken, Callback<ResponseModel<LoginModel>> callback){
        apiService.setLogin( phone, password, deviceToken,callback);
    }

    public void phoneResetPwd(  String phone, String password, String verify_code, Callback<ResponseModel<String>> callback){
        apiService.phoneResetPwd( phone, password,verify_code,   callback);
    }

    public void userInfo( int id, String nickname, String avatar,  String sex,   String ui_level, int bachelor_major_id, Callback<ResponseModel<Boolean>> callback){
        apiService.userInfo( id, nickname,     avatar,     sex,    ui_level,  bachelor_major_id, callback);
    }

    /**
     * The map is passed through unchanged, so the caller decides which fields it carries along
     * with the id.
     */
    public void modifyUserInfo( int id, Map<String,String> hashMap, Callback<ResponseModel<String>> callback){
        apiService.modifyUserInfo( id, hashMap, callback);
    }

    public void ungraduateMajor(  Callback<ResponseModel<List<MajorModel>>> callback){
        apiService.ungraduateMajor( callback);
    }

    /**
     * A TypedFile holds both the file and its mime type; the reply's ImageUrlModel carries the
     * uploaded image's location.
     */
    public void uploadAvatar(  int id, TypedFile typedFile, Callback<ResponseModel<ImageUrlModel>> callback){
        apiService.uploadAvatar(  id,typedFile, callback);
    }

    public void getUserFavourite(  int id, Callback<ResponseModel<UserFavouriteModel>> callback){
        apiService.getUserFavourite(  id, callback);
    }

    /**
     * The nine profile values are forwarded in the given order; sex is an int here, whereas
     * userInfo takes sex as a String.
     */
    public void weixinlogin(  String openid, String nickname, int sex, String province, String city, String country, String headimgurl, String privilege, String unionid, Callback<ResponseModel<WeiXinLoginModel>> callback){
        apiService.weixinlogin(  openid,nickname,sex, province,  city,country, headimgurl,privilege,unionid, callback);
    }


    public void modifyPassword(  int id, String origin_pwd, String pwd, Callback<ResponseModel<String>> callback){
        apiService.modifyPassword( id,origin_pwd, pwd, callback);
    }



    /***************
     * 攻略
     ****************/

    public void getSearchProjectList(  int uid, int page, int major_id, String key, Callback<ResponseModel<List<ProjectListModel>>> callback){
        apiService.getSearchProjectList( uid, page, major_id,key, callback);
    }


    /**
     * The wrapper and proxy names differ: this calls getGuideMark, and the next two call
     * getGuideImages and getNewestGuideImages, so search ApiService for those names.
     */
    public void getGuideMarkList( Callback<ResponseModel<List<GuideMarkModel>>> callback){
        apiService.getGuideMark(callback);
    }

    public void getGuideImageList( int tag_id,int page, Callback<ResponseModel<List<GuideImageModel>>> callback){
        apiService.getGuideImages(  tag_id, page,callback);
    }


    public void getNewestGuideImageList( int page, Callback<ResponseModel<List<GuideImageModel>>> callback){
        apiService.getNewestGuideImages( page,  callback);
    }

    public void getTipsDetailPage(  int id, Callback<ResponseModel<TipsDetailModel>> callback){
        apiService.getTipsDetailPage(   id, callback);
    }

    /**
     * Both ids and member_id are Strings, while type is an int.
     */
    public void postReport( String referer_id, String referee_id, int type,String report_content, String member_id, Callback<ResponseModel<String>> callback){
        apiService.postReport(     referer_id,referee_id,type,report_content,member_id, callback);
    }

    //获取赞过的帖子
    public void getpraise(int page,int action,Callback<ResponseModel<List<PraiseArticleModel>>> callback){
        apiService.getpraise(page, action, callback);
    }
//获取我关注的
    public void getminefocus(int page,String user_id,int tab,Callback<ResponseModel<List<UserProfile>>> callback){
        apiService.getminefocus(page, user_id, tab, callback);
    }

    //获取用户信息
    public void getOtherUserInfo(int page, int id,Callback<ResponseModel<UserPostModel>> callback){
        apiService.getOtherUserInfo(page,id, callback);
    }
    //文件下载
    public void getFiles( int page,int id,Callback<String> callback){
        // The only method whose callback is not typed as ResponseModel; the converter is asked for
        // a String instead.
        apiService.getFiles(page, id, callback);
    }
    //意见反馈
    public void postFeedBack(int uid, String content, Callback<ResponseModel<Boolean>> callback){
        apiService.postFeedBack(uid,content, callback);
    }
    //赞
    public void setzen(int strategy_id, int is_zan, Callback<ResponseModel<String>> callback){
        // is_zan is sent as an int next to strategy_id, and the reply payload is a String.
        apiService.setzen(strategy_id, is_zan, callback);
    }

    //点赞排行榜
    public void getZanMarkList( Callback<ResponseModel<List<GuideMarkModel>>> callback){
        apiService.getZanMarkList(callback);
    }

    //点赞排行榜
    public void getZanImageList(int guidemarktag_id ,Callback<ResponseModel<List<GuideImageModel>>> callback){
        apiService.getZanImageList(guidemarktag_id ,callback);
    }


    public void getZanGuideImageList(Callback<ResponseModel<List<GuideImageModel>>> callback){
        apiService.getZanGuideImageList(callback);
    }

    public void getUserInfo(int id,Callback<ResponseModel<UserInfoModel>> callback){
        apiService.getUserInfo(id, callback);
    }
    public void setMajorId(int id,int major_id ,Callback<ResponseModel<Boolean>> callback){
        apiService.setMajorId(id,major_id, callback);
    }
    public void getguid(int id,Callback<ResponseModel<TipsIntroduceModel>> callback){
        apiService.getguid(id, callback);
    }

    /**
     * Overloaded by parameter list: this form sends region, climate and school_scale and expects
     * CollegesZongHeModel items, while the next form adds rank and major_one_id and expects
     * CollegesZhuanYeModel items.
     */
    public void getCollegesList(int [] region,
                                String climate,
                                String school_scale,
                                Callback<ResponseModel<List<CollegesZongHeModel>>> callback){
        apiService.getCollegesList(region,climate,school_scale,callback);
    }

    public void getCollegesList(int [] region,
                                String climate,
                                String school_scale,
                                int rank,
                                int major_one_id,
                                Callback<ResponseModel<List<CollegesZhuanYeModel>>> callback){
        apiService.getCollegesList(region,climate,school_scale,rank,major_one_id, callback);
    }

    public void getSingleSchoolMajors(  int schoolID,Callback<ResponseModel<List<MajorListModel>>> callback){
        apiService.getSingleSchoolMajors( schoolID, callback);
    }

    /**
     * idPairs carries every chosen pair in one String and is forwarded as is with class_id.
     */
    public void setApplyProgram(int user_id, String idPairs,int class_id,Callback<ResponseModel<Boolean>> callback){
        apiService.setApplyProgram( user_id,idPairs,class_id, callback);
    }
    /**
     * Neither this method nor the two below send a user id of their own.
     */
    public void getRecommendIndex(   Callback<ResponseModel<HomeModel>> callback){
        apiService.getRecommendIndex(  callback);
    }
    public void getStudyProcess(   Callback<ResponseModel<List<NoticeModel>>> callback){
        apiService.getStudyProcess(  callback);
    }
    public void changeStudyProcess(int id,int action,    Callback<ResponseModel<Boolean>> callback){
        apiService.changeStudyProcess( id,action,callback);
    }
}
