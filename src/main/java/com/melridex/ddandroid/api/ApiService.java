/*
 * Declares the HTTP requests the app makes, as a Retrofit 1 interface whose implementation
 * Retrofit generates at runtime. Each method sends one request. @Query values go into the URL,
 * @Field values into a form-encoded body, and @Part values into a multipart body. Every method
 * returns void and takes a Callback as its last parameter, so the call returns at once and the
 * parsed reply or error arrives later in success or failure. Almost every reply is parsed as a
 * ResponseModel wrapping a typed payload. The interface keeps no state, so any order between calls
 * is left to the caller, such as fetching a verification code before registering.
 */
package com.melridex.ddandroid.api;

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
import com.melridex.ddandroid.model.LectureContentListResponse;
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
import com.melridex.ddandroid.model.StrageContentListResponse;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Retrofit 1 accepts a void method only when its last parameter is a Callback. Because every
 * signature here follows that form, no method returns its result directly.
 */
public interface ApiService {
    /**
     * A GET with no parameters; the callback receives the major list inside the ResponseModel
     * wrapper.
     */
    @GET("/user/getbachelormajors")
    void  ungraduateMajor(
            Callback<ResponseModel<List<MajorModel>>> informationModel
    );
    /**
     * The password travels in the form body rather than the URL. The Java parameter tel is sent
     * under the name phone.
     */
    @FormUrlEncoded
    @POST("/user/signupapp")
    void setRegister(
            @Field("phone") String tel,
            @Field("password") String password,
            @Field("verify_code") String verifyCode,
            Callback<ResponseModel<UserIdModel>> informationModel
    );
    /**
     * Only the phone number is sent and the payload is a plain String. The verify_code that
     * setRegister and phoneResetPwd send is a separate value passed in by the caller.
     */
    @FormUrlEncoded
    @POST("/user/getverify")
    void getRegisterEncode(
            @Field("phone") String phone_num,
            Callback<ResponseModel<String>> informationModel
    );
    /**
     * Field names differ from registration: the number is sent as phone_num rather than phone, and
     * the value passed as deviceToken is sent as UID.
     */
    @FormUrlEncoded
    @POST("/app/login")
    void setLogin(
            @Field("phone_num") String BandPhone,
            @Field("password") String BandPass,
            @Field("UID") String deviceToken,
            Callback<ResponseModel<LoginModel>> informationModel
    );
    /**
     * Sends the same three field names as setRegister but to a different path, so the path alone
     * separates a reset from a sign-up.
     */
    @FormUrlEncoded
    @POST("/user/resetpasswordphone")
    void phoneResetPwd(
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("verify_code") String verify_code,
            Callback<ResponseModel<String>> informationModel
    );
    /**
     * Each profile value becomes its own form field, and sex is the only int. Retrofit 1 leaves
     * out any field whose value is null, so a missing String is dropped instead of being sent
     * empty.
     */
    @FormUrlEncoded
    @POST("/app/wechatlogin")
    void weixinlogin(
            @Field("openid") String openid,
            @Field("nickname") String nickname,
            @Field("sex") int sex,
            @Field("province") String province,
            @Field("city") String city,
            @Field("country") String country,
            @Field("headimgurl") String headimgurl,
            @Field("privilege") String privilege,
            @Field("unionid") String unionid,
            Callback<ResponseModel<WeiXinLoginModel>> informationModel
    );
    /**
     * sex and ui_level are sent as strings, while user_id and bachelor_major_id are ints. An int
     * field is always sent, so bachelor_major_id cannot be left out through this method.
     */
    @FormUrlEncoded
    @POST("/user/adduserinfo")
    void userInfo(
            @Field("user_id") int user_id,
            @Field("nickname") String nickname,
            @Field("avatar") String avatar,
            @Field("sex") String sex,
            @Field("ui_level") String ui_level,
            @Field("bachelor_major_id") int bachelor_major_id,
            Callback<ResponseModel<Boolean>> informationModel
    );
    /**
     * A GET with no parameters that returns the study-process items as a list.
     */
    @GET("/recommend/studyprocess")
    void getStudyProcess(
            Callback<ResponseModel<List<NoticeModel>>> informationModel
    );
    /**
     * study_process_id picks the item and action is an int flag whose meaning the server defines.
     */
    @FormUrlEncoded
    @POST("/recommend/studyprocessstatuschange")
    void changeStudyProcess(
            @Field("study_process_id") int study_process_id,
            @Field("action") int action,
            Callback<ResponseModel<Boolean>> informationModel
    );
    /**
     * A GET with no parameters; the whole reply is parsed as one HomeModel.
     */
    @GET("/recommend/recommendindex")
    void getRecommendIndex(
            Callback<ResponseModel<HomeModel>> homeModel
    );
    /**
     * Returns the tag list. Its ids are the kind of value getGuideImages sends as guidemarktag_id.
     */
    @GET("/guide/getguidemarktag")
    void getGuideMark(
            Callback<ResponseModel<List<GuideMarkModel>>> homeModel
    );
    /**
     * Paging is sent under the query name "Page", while getNewestGuideImages sends "page". The
     * server decides how the two names are matched.
     */
    @GET("/guide/getguidemarktaglist")
    void getGuideImages(
            @Query("guidemarktag_id") int id,
            @Query("Page") int page,
            Callback<ResponseModel<List<GuideImageModel>>> informationModel
    );
    /**
     * Sends only a page number, with no tag id, so results are not narrowed to one tag.
     */
    @GET("/guide/getguidemarktagnewlist")
    void getNewestGuideImages(
            @Query("page") int page,
            Callback<ResponseModel<List<GuideImageModel>>> informationModel
    );
    /**
     * The single int is sent under the query name strategy_id.
     */
    @GET("/guide/getguidemarkbookindex")
    void getguid(
            @Query("strategy_id") int strategy_id,
            Callback<ResponseModel<TipsIntroduceModel>> informationModel
    );
    /**
     * Unlike phoneResetPwd, which proves identity with a verification code, this form names the
     * account by user_id and proves it with old_password.
     */
    @FormUrlEncoded
    @POST("/user/resetpassword")
    void modifyPassword(
            @Field("user_id") int user_id,
            @Field("old_password") String old_password,
            @Field("new_password") String new_password,
            Callback<ResponseModel<String>> informationModel
    );

    /**
     * The id goes in the query string and the reply is parsed as TipsDetailModel.
     */
    @GET("/guide/transform")
    void getTipsDetailPage(
            @Query("id") int id,
            Callback<ResponseModel<TipsDetailModel>> informationModel
    );
    /**
     * The callback is typed String rather than ResponseModel, so no wrapper object is parsed. page
     * comes before id in the query string.
     */
    @GET("/guide/downloadGuidemark")
    void getFiles(
            @Query("page") int page,
            @Query("id") int id,
            Callback<String> informationModel
    );


    /**
     * The path keeps its trailing slash, so the request goes to exactly /strategy/all/, with page
     * and guidemark_id appended as query parameters.
     */
    @GET("/strategy/all/")
    void getAllStrategy(@Query("page") int page,
                        @Query("guidemark_id") int guidemark_id,
                        Callback<ResponseModel<StrageContentListResponse>> strageContentListResponseCallback);
    /**
     * Same trailing-slash form as getAllStrategy, but only page is sent.
     */
    @GET("/lecture/all/")
    void getAllLecture(@Query("page") int page,
                       Callback<ResponseModel<LectureContentListResponse>> lectureContentListResponseCallback);

    /**
     * Sends the same GET as getLikeshow1; the two differ only in the model the reply is parsed
     * into.
     */
    @GET("/common/likeshow")
    void getLikeshow(
            Callback<ResponseModel<LikeShowModel>> informationModel
    );
    /**
     * Identical request to getLikeshow; only the payload type LikeShowModel1 differs.
     */
    @GET("/common/likeshow")
    void getLikeshow1(
            Callback<ResponseModel<LikeShowModel1>> informationModel
    );
    /**
     * Same tag-list shape as getGuideMark, read from the beliked path.
     */
    @GET("/guide/beliked/getguidemarktaglist")
    void getZanMarkList(
            Callback<ResponseModel<List<GuideMarkModel>>> homeModel
    );
    /**
     * Takes no tag or page, so the whole beliked image list arrives in one reply.
     */
    @GET("/guide/beliked/getguidemarkall")
    void getZanGuideImageList(
            Callback<ResponseModel<List<GuideImageModel>>> informationModel
    );
    /**
     * The beliked counterpart of getGuideImages; it sends the tag id but no page.
     */
    @GET("/guide/beliked/singlelist")
    void getZanImageList(
            @Query("guidemarktag_id") int id,
            Callback<ResponseModel<List<GuideImageModel>>> informationModel
    );
    /**
     * school_id is an int here but a String in getWeather and getSingleSchool. In every case it
     * ends up as text in the query string.
     */
    @GET("/school/ranking/")
    void getRank(@Query("school_id") int school_id,
                 Callback<ResponseModel<RankModel>> rankModelCallback);

    /**
     * A GET with no parameters; the reply holds a list of parent majors.
     */
    @GET("/major/majorlist")
    void getAllMajor(Callback<ResponseModel<List<ParentMajorsModel>>> responseModelCallback);
    /**
     * Takes the same single school_id query as getRank but parses the reply as SchoolCountModel.
     */
    @GET("/school/statistics")
    void getSchoolCount(@Query("school_id") int school_id,
                        Callback<ResponseModel<SchoolCountModel>> SchoolCountModeCallback);


    //图片上传
    @Multipart
    @POST("/user/uploadavatar")
    void uploadAvatar(
            @Part("user_id") int user_id,
            @Part("file") TypedFile typedFile,
            Callback<ResponseModel<ImageUrlModel>> responseModelCallback
    );

    /**
     * Both ids go in the query string. The second id has the same name as the last field
     * getaddNote sends.
     */
    @GET("/user/usernote")
    void getNoteList(@Query("user_id") int user_id,
                     @Query("user_applying_program_material_state_id") int user_applying_program_material_state_id,
                     Callback<ResponseModel<List<NoteModel>>> listCallback);

    /**
     * 修改笔记
     * @param user_id
     * @param title
     * @param id
     * @param content
     * @param responseModelCallback
     */
    @FormUrlEncoded
    @POST("/user/updatenote")
    void getModifyNote(@Field("user_id") int user_id,
                       @Field("title") String title,
                       @Field("id") int id,
                       @Field("content") String content,
                       Callback<ResponseModel<Boolean>> responseModelCallback);

    /**
     * Unlike getModifyNote, no note id is sent, and the material state id comes last in the form.
     */
    @FormUrlEncoded
    @POST("/user/addnote")
    void getaddNote(@Field("user_id") int user_id,
                    @Field("title") String title,
                    @Field("content") String content,
                    @Field("user_applying_program_material_state_id") int user_applying_program_material_state_id,
                    Callback<ResponseModel<Boolean>> responseModelCallback);

    /**
     * The note is chosen by id, and user_id is sent with it.
     */
    @FormUrlEncoded
    @POST("/user/deletenote")
    void getdeleteNote(@Field("user_id") int user_id,
                       @Field("id") int id,
                       Callback<ResponseModel<Boolean>> responseModelCallback);

    /**
     * Only user_id is sent; the reply is a list of preparation items.
     */
    @GET("/user/preparation")
    void getPreparation(@Query("user_id") int user_id,
                        Callback<ResponseModel<List<PreparationModel>>> responseModelCallback);
    /**
     * value is an int whose allowed range the server sets; preparation_id picks the item.
     */
    @FormUrlEncoded
    @POST("/user/preparationStatus/modify")
    void postModifyPreparation(@Field("user_id") int user_id,
                               @Field("preparation_id") int preparation_id,
                               @Field("value") int value,
                               Callback<ResponseModel<Boolean>> responseModelCallback);

    /**
     * Both ids are query parameters. Here the program id is named user_applying_program_id, while
     * setApplyCancel and setApplyConfirm send applying_program_id.
     */
    @GET("/user/getusermaterials")
    void getApplyDetails(@Query("user_id") int user_id,
                         @Query("user_applying_program_id") int user_applying_program_id,
                         Callback<ResponseModel<ApplyDetailsModel>> responseModelCallback);

    /**
     * Sends the same three fields as setApplyConfirm; only the path differs.
     */
    @FormUrlEncoded
    @POST("/user/cancelmaterial")
    void setApplyCancel(@Field("user_id") int user_id,
                        @Field("applying_program_id") int applying_program_id,
                        @Field("material_id") int material_id,
                        Callback<ResponseModel<Boolean>> responseModelCallback);

    /**
     * Sends the same fields as setApplyCancel to the fulfil path.
     */
    @FormUrlEncoded
    @POST("/user/fulfilmaterial")
    void setApplyConfirm(@Field("user_id") int user_id,
                         @Field("applying_program_id") int applying_program_id,
                         @Field("material_id") int material_id,
                         Callback<ResponseModel<Boolean>> responseModelCallback);

    /**
     * Only user_id is sent, and the reply is parsed as UserInfoModel.
     */
    @GET("/app/userinfo")
    void getUserInfo(@Query("user_id") int user_id,
                     Callback<ResponseModel<UserInfoModel>> responseModelCallback);

    @FormUrlEncoded
    @POST("/user/modifyuserinfo")
    void modifyUserInfo(@Field("user_id") int user_id,
                        @FieldMap Map<String, String> params,
                        Callback<ResponseModel<String>> responseModelCallback);

    /**
     * One user_id query; the reply is parsed as ManagerIndexModel.
     */
    @GET("/manager/index")
    void getManagerIndexData(@Query("user_id") int user_id,
                             Callback<ResponseModel<ManagerIndexModel>> responseModelCallback);

    /***
     * 清单中的未毕业专业选择
     * @param user_id
     * @param bachelor_major_id
     * @param responseModelCallback
     */
    @FormUrlEncoded
    @POST("/user/updateBachelorId")
    void setMajorId(@Field("user_id") int user_id,
                    @Field("bachelor_major_id") int bachelor_major_id,
                    Callback<ResponseModel<Boolean>> responseModelCallback);

    /**
     * 获取自己的收藏接口
     * @param user_id
     * @param userFavouriteModelCallback
     */
    @GET("/user/usercollection")
    void getUserFavourite(@Query("user_id") int user_id,
                          Callback<ResponseModel<UserFavouriteModel>> userFavouriteModelCallback);

    /**
     * As in modifyUserInfo, the score fields come in through the map. The callback uses the raw
     * ResponseModel, so no payload type is declared.
     */
    @FormUrlEncoded
    @POST("/user/updateuserexam")
    void postUpdateExamScore(@Field("user_id") int user_id,
                             @FieldMap Map<String, String> params,
                             Callback<ResponseModel> responseModelCallback);

    /**
     * page and major_id are ints and are always sent, so neither can be left out of the query.
     */
    @GET("/program/programrecommendquery")
    void getProjectList(@Query("user_id") int user_id,
                        @Query("page") int page,
                        @Query("major_id") int major_id,
                        Callback<ResponseModel<List<ProjectListModel>>> responseModelCallback);
    /**
     * Sends the same three leading parameters as getProjectList plus key, to a different path.
     * Both parse into a list of ProjectListModel.
     */
    @GET("/search/schoolrecommend")
    void getSearchProjectList(@Query("user_id") int user_id,
                              @Query("page") int page,
                              @Query("major_id") int major_id,
                              @Query("key") String key,
                              Callback<ResponseModel<List<ProjectListModel>>> responseModelCallback);

    /**
     * The path keeps its trailing slash. Only user_id is sent.
     */
    @GET("/circle/list/")
    void getCircleList(@Query("user_id") int user_id,
                              Callback<ResponseModel<CircleListModel>> responseModelCallback);

    /**
     * focus is an int flag sent before user_id. Its values are defined by the server.
     */
    @FormUrlEncoded
    @POST("/circle/focus")
    void setFocus(@Field("circle_id") int circle_id,
                  @Field("focus") int focus,
                  @Field("user_id") int user_id,
                  Callback<ResponseModel<Boolean>> responseModelCallback);

    /**
     * In this multipart request each PartMap entry becomes a part named by its key, so the caller
     * picks the file part names. An empty map sends only the three fixed parts.
     */
    @Multipart
    @POST("/circle/savepost")
    void postTopic(@Part("user_id") int user_id,
                   @Part("circle_id") int circle_id,
                   @Part("circle_content") String circle_content,
                   @PartMap Map<String, TypedFile> typedFileMap,
                   Callback<ResponseModel<Boolean>> responseModelCallback);

    /**
     * The payload type is ArrayList rather than List, so the converter must build that exact
     * class.
     */
    @GET("/circle/hotpost")
    void getHotTopicListData(@Query("user_id") int user_id,
                             @Query("page") int page,
                             Callback<ResponseModel<ArrayList<HotTopicModel>>> arrayListCallback);

    /**
     * Sends user_id, page and circle_id. The reply is one DetailCircleModel rather than a list.
     */
    @GET("/circle/circlepost")
    void getTopicListData(@Query("user_id") int user_id,
                          @Query("page") int page,
                          @Query("circle_id") int circle_id,Callback<ResponseModel<DetailCircleModel>> detailCircleModelCallback);
    /**
     * school_id is a String here, unlike getRank and getSchoolCount.
     */
    @GET("/school/weather")
    void getWeather(@Query("school_id") String school_id,
                    Callback<ResponseModel<WeatherDetailModel>> weatherDetailModelCallback);


    /**
     * user_id is a String here, unlike almost every other call. The Java parameter id is sent as
     * tab.
     */
    @GET("/app/userinfo/hefocus")
    void getminefocus(@Query("page") int page,
                          @Query("user_id") String user_id,
                          @Query("tab") int id,
                          Callback<ResponseModel<List<UserProfile>>> responseModelCallback);

    /**
     * Both ids go in the query string, and the reply is one TopicCommentDetailModel.
     */
    @GET("/circle/postdetail")
    void getTopicDetail(@Query("user_id") int user_id,
                        @Query("post_id") int post_id,
                        Callback<ResponseModel<TopicCommentDetailModel>> topicCommentDetailModelCallback);
    /**
     * Uses the same path as postTopicLevel2Comment but sends no belong_to or reply_to_author. The
     * reply is a single TopicCommentLevel1Model.
     */
    @FormUrlEncoded
    @POST("/circle/savecomment")
    void postTopicLevel1Comment(@Field("user_id") int user_id,
                                @Field("post_id") int post_id,
                                @Field("content") String content,
                                Callback<ResponseModel<TopicCommentLevel1Model>> topicCommentLevel1ModelCallback);

    /**
     * Pages through first-level comments of one post by post_id and page.
     */
    @GET("/circle/postcommentlist")
    void getMoreLevel1Comment(@Query("user_id") int user_id,
                              @Query("post_id") int post_id,
                              @Query("page") int page,
                              Callback<ResponseModel<ArrayList<TopicCommentLevel1Model>>> arrayListCallback);
    /**
     * Chosen by comment_id and not paged: there is no page parameter.
     */
    @GET("/circle/postcommentlittlesonlist")
    void getMoreLevel2Comment(@Query("user_id") int user_id,
                              @Query("comment_id") int comment_id,
                              Callback<ResponseModel<ArrayList<TopicCommentLevel2Model>>> arrayListCallback);

    /**
     * belong_to and reply_to_author are boxed Integers. Because Retrofit 1 leaves out null fields,
     * passing null for both sends the same form as postTopicLevel1Comment, though the reply is
     * parsed as a list of level-2 comments.
     */
    @FormUrlEncoded
    @POST("/circle/savecomment")
    void postTopicLevel2Comment(@Field("user_id") int user_id,
                                @Field("post_id") int post_id,
                                @Field("content") String content,
                                @Field("belong_to") Integer belong_to,
                                @Field("reply_to_author") Integer reply_to_author,
                                Callback<ResponseModel<ArrayList<TopicCommentLevel2Model>>> arrayListCallback);

    /**
     * No user_id is sent; action picks which list the server returns for the given page.
     */
    @GET("/post/postilikeorsent")
    void getpraise(@Query("page") int page,
                   @Query("action") int action,
                   Callback<ResponseModel<List<PraiseArticleModel>>> responseModelCallback);


    /**
     * page is sent before user_id. The reply is one UserPostModel.
     */
    @GET("/app/otheruserinfo")
    void getOtherUserInfo(@Query("page") int page,
                          @Query("user_id") int userId,
                          Callback<ResponseModel<UserPostModel>> responseModelCallback);
    /**
     * 添加意向专业
     * @param user_id
     * @param major_ids
     * @param responseModelCallback
     */
    @FormUrlEncoded
    @POST("/user/addintentionmajor")
    void postIntentionMajors(@Field("user_id") int user_id,
                             @Field("major_ids") String major_ids,
                             Callback<ResponseModel<List<IntentionMajorModel>>> responseModelCallback);

    /**
     * Every preference is sent on each call. The four ints cannot be left out, so an unset score,
     * rank or semester still carries whatever number the caller passes.
     */
    @FormUrlEncoded
    @POST("/user/setpreference")
    void postLikeShow(@Field("user_id") int user_id,
                      @Field("score") int score,
                      @Field("rank") int rank,
                      @Field("semester") int semester,
                      @Field("area") String area,
                      @Field("climate") String climate,
                      @Field("schoolScale") String schoolScale,
                      @Field("tuition") String tuition,
                      Callback<ResponseModel<Boolean>> responseModelCallback);

    @FormUrlEncoded
    @POST("/program/programranklist")
    void getCollegesList(
            @Field("preferences[region][]") int[] region,
            @Field("preferences[climate]") String climate,
            @Field("preferences[school_scale]") String school_scale,
            Callback<ResponseModel<List<CollegesZongHeModel>>> responseModelCallback);

    /**
     * An overload of the same POST that also sends rank and major_id and parses the reply as
     * CollegesZhuanYeModel. Retrofit tells the two apart by their signatures, so picking an
     * overload also picks the response model.
     */
    @FormUrlEncoded
    @POST("/program/programranklist")
    void getCollegesList(
            @Field("preferences[region][]") int[] region,
            @Field("preferences[climate]") String climate,
            @Field("preferences[school_scale]") String school_scale,
            @Field("rank") int rank,
            @Field("major_id") int major_id,
            Callback<ResponseModel<List<CollegesZhuanYeModel>>> responseModelCallback);

    /**
     * 本科生申请
     * @param user_id
     * @param ids
     * @param class_id
     * @param responseModelCallback
     */
    @FormUrlEncoded
    @POST("/user/addapplyingprogram")
    void setProgram(@Field("user_id") int user_id,
                    @Field("school_program_semester_ids") String ids,
                    @Field("class_id") int class_id,
                    Callback<ResponseModel<Boolean>> responseModelCallback);

    /**
     * The Java parameter flag is sent under the query name class.
     */
    @GET("/applyingProgram/classify")
    void getLastSchool(
            @Query("user_id") int user_id,
            @Query("class") int flag,
            Callback<ResponseModel<List<LastSchoolModel>>> last
    );
    /**
     * Only user_id and the program id are sent in the form.
     */
    @FormUrlEncoded
    @POST("/user/deleteapplyingprogram")
    void deleProgram(
            @Field("user_id") int user_id,
            @Field("id") int id,
            Callback<ResponseModel<Boolean>> last
    );

    /**
     * state is an int code the server interprets.
     */
    @FormUrlEncoded
    @POST("/user/applyingProgramState/update")
    void UpdateStatus(
            @Field("user_id") int user_id,
            @Field("user_applying_program_id") int user_applying_program_id,
            @Field("state") int state,
            Callback<ResponseModel<Boolean>> last
    );

    /**
     * Unlike postPraise, no user_id is sent, only id and like.
     */
    @FormUrlEncoded
    @POST("/guide/like")
    void setzen(
            @Field("id") int id,
            @Field("like") int like,
            Callback<ResponseModel<String>> informationModel
    );

    /**
     * Only user_id and action go in the form; there is no field naming a second user.
     */
    @FormUrlEncoded
    @POST("/app/focususer")
    void postMyFocus(@Field("user_id") int user_id,
                     @Field("action") int action,
                     Callback<ResponseModel<Boolean>> responseModelCallback);

    /**
     * like is an int flag, and post_id and user_id go with it.
     */
    @FormUrlEncoded
    @POST("/post/like")
    void postPraise(@Field("post_id") int post_id,
                    @Field("like") int like,
                    @Field("user_id") int user_id,
                    Callback<ResponseModel<Boolean>> responseModelCallback);

    /**
     * The three ids are Strings, while most calls here use ints. type is an int code.
     */
    @FormUrlEncoded
    @POST("/report/handle")
    void postReport(@Field("reportId") String reportId,
                    @Field("bereportedId") String bereportedId,
                    @Field("type") int type,
                    @Field("msg") String msg,
                    @Field("targetId") String targetId,
                    Callback<ResponseModel<String>> responseModelCallback);

    /**
     * flag is sent along with program_id and user_id.
     */
    @GET("/program/getsingleprogram")
    void getSingleProgram(@Query("program_id") int program_id,
                          @Query("user_id") int user_id,
                          @Query("flag") int flag,
                          Callback<ResponseModel<SingleProgramModel>> responseModelCallback);
    /**
     * Differs from getSingleProgram by sending no user_id and parsing into SingleProgramNewModel.
     */
    @GET("/program/getsingleprogramnew")
    void getSingleProgramNew(@Query("program_id") int program_id,
                                @Query("flag") int flag,
                                Callback<ResponseModel<SingleProgramNewModel>> responseModelCallback);
    /**
     * Same path and fields as setProgram, so the two methods send identical requests.
     */
    @FormUrlEncoded
    @POST("/user/addapplyingprogram")
    void setApplyProgram(@Field("user_id") int user_id,
                         @Field("school_program_semester_ids") String ids,
                         @Field("class_id") int class_id,
                         Callback<ResponseModel<Boolean>> responseModelCallback);

    /**
     * The feedback text is sent in the form body, so its length is not bound by URL limits.
     */
    @FormUrlEncoded
    @POST("/app/uploadFeedback")
    void postFeedBack(@Field("user_id") int user_id,
                      @Field("text") String text,
                      Callback<ResponseModel<Boolean>> responseModelCallback);

    /**
     * 获取学校信息
     * @param school_id
     * @param responseModelCallback
     */
    @GET("/school/getsingleschool")
    void getSingleSchool(@Query("school_id") String school_id,
                         Callback<ResponseModel<SingleSchoolModel>> responseModelCallback);

    /**
     * 获取学校专业
     * @param school_id
     * @param responseModelCallback
     */
    @FormUrlEncoded
    @POST("/program/schoolprogramlist")
    void getSingleSchoolMajors(@Field("school_id") int school_id,
                               Callback<ResponseModel<List<MajorListModel>>> responseModelCallback);

    /**
     * 专业列表
     * @param user_id
     * @param responseModelCallback
     */
    @GET("/major/seniorrecommend")
    void getSeniorRecommendMajor(@Query("user_id") int user_id,
                                 Callback<ResponseModel<List<RecommendMajorModel>>> responseModelCallback);

}
