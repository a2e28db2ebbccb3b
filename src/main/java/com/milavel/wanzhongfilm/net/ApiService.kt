/*
 * Declares the Retrofit interface for the app's server API; Retrofit generates its implementation
 * at runtime, for example through BaseRetrofitClient.getService. Each suspend method is one HTTP
 * call. It sends either named form fields or a MultipartBody that the caller has already
 * assembled. The response is decoded into ApiResponse wrapping the bean type declared for that
 * method. Several methods share one path and differ only in the type the response is decoded into,
 * so picking the right method at the call site decides how the same server data is read.
 */
package com.milavel.wanzhongfilm.net

import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.Version
import com.milavel.base.view.banner.Banner
import com.milavel.wanzhongfilm.ui.account.bean.Protocal
import com.milavel.wanzhongfilm.ui.account.bean.SmsCode
import com.milavel.wanzhongfilm.ui.account.bean.User
import com.milavel.wanzhongfilm.ui.action.bean.Action
import com.milavel.wanzhongfilm.ui.action.bean.ActionDetail
import com.milavel.wanzhongfilm.ui.actor.bean.Actor
import com.milavel.wanzhongfilm.ui.actor.bean.ActorDetail
import com.milavel.wanzhongfilm.ui.actor.bean.ActorGallery
import com.milavel.wanzhongfilm.ui.actor.bean.BusinessListBean
import com.milavel.wanzhongfilm.ui.actor.bean.TalentListBean
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdBean
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdDetail
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdSourcingCompanyBean
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdSourcingProjectBean
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdSourcingProjectDetailBean
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicBean
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicComment
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicDetail
import com.milavel.wanzhongfilm.ui.equipment.bean.EquipmentDetail
import com.milavel.wanzhongfilm.ui.equipment.bean.EquipmentSpace
import com.milavel.wanzhongfilm.ui.msg.bean.AdmireMsg
import com.milavel.wanzhongfilm.ui.msg.bean.UnreadCount
import com.milavel.wanzhongfilm.ui.news.bean.CollectResult
import com.milavel.wanzhongfilm.ui.news.bean.NewsBean
import com.milavel.wanzhongfilm.ui.news.bean.NewsDetail
import com.milavel.wanzhongfilm.ui.original.bean.CompanyDetail
import com.milavel.wanzhongfilm.ui.original.bean.OrderResult
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.play.bean.CallWorksDetailBean
import com.milavel.wanzhongfilm.ui.play.bean.CallWorksListBean
import com.milavel.wanzhongfilm.ui.play.bean.Play
import com.milavel.wanzhongfilm.ui.play.bean.PlayDetail
import com.milavel.wanzhongfilm.ui.play.bean.PlayVideoLine
import com.milavel.wanzhongfilm.ui.search.bean.SearchResult
import com.milavel.wanzhongfilm.ui.teambuild.bean.TeamBuild
import com.milavel.wanzhongfilm.ui.teambuild.bean.TeamBuildDetail
import com.milavel.wanzhongfilm.ui.user.bean.Audio
import com.milavel.wanzhongfilm.ui.user.bean.FocusBean
import com.milavel.wanzhongfilm.ui.user.bean.Letter
import com.milavel.wanzhongfilm.ui.user.bean.OrderBean
import com.milavel.wanzhongfilm.ui.user.bean.OrderDetail
import com.milavel.wanzhongfilm.ui.user.bean.TypeBean
import com.milavel.wanzhongfilm.ui.user.bean.Video
import com.milavel.wanzhongfilm.ui.video.bean.CommonType
import com.milavel.wanzhongfilm.ui.video.bean.OriginSeriveDetail
import com.milavel.wanzhongfilm.ui.video.bean.OriginService
import com.milavel.wanzhongfilm.ui.video.bean.SmallVideoDetail
import com.milavel.wanzhongfilm.ui.video.bean.UPAuthor
import com.milavel.wanzhongfilm.ui.video.bean.VideoBean
import com.milavel.wanzhongfilm.ui.video.bean.VideoDetail
import com.milavel.wanzhongfilm.ui.video.bean.VideoTopic

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every path below lacks a leading slash, so Retrofit appends it to the base URL of the Retrofit
 * instance rather than replacing the base path. A suspend method here returns the decoded body on
 * a 2xx status and throws HttpException otherwise, so callers must catch failures themselves.
 */
interface ApiService {

    companion object {
        /**
         * Ends with '/' because Retrofit's baseUrl rejects a URL whose path does not end in a
         * slash.
         */
        const val BASE_URL = "https://www.moviebase.example:8080/"
    }

    @FormUrlEncoded
    @POST("login/selectBannerPic.do")
    suspend fun getHomeBanner(@Field("type") homeActivitType: String): ApiResponse<List<Banner>>

    /**
     * Multipart methods carry no field names here; the part names the server expects are set
     * wherever the MultipartBody is built.
     */
    @POST("videoTopics/selectVideoTopicsListPhone.do")
    suspend fun getVideoTopic(@Body body: MultipartBody?): ApiResponse<List<VideoTopic>>

    @POST("videoRelease/selectVideoListPhone.do")
    suspend fun getOriginList(@Body body: MultipartBody): ApiResponse<List<OriginalVideo>>

    /**
     * The flag is the only input, sent under the form key avFlag.
     */
    @FormUrlEncoded
    @POST("videoRelease/selectVideoHotListPhone.do")
    suspend fun getOriginRecommend(@Field("avFlag") flag: String): ApiResponse<List<OriginalVideo>>

    @POST("videoRelease/selectUserWorkListPhone.do")
    suspend fun getOriginUPAuthor(@Body body: MultipartBody): ApiResponse<List<UPAuthor>>

    /**
     * Single-id detail lookup. The id goes out as the form field "id" and the result is decoded
     * into VideoDetail.
     */
    @FormUrlEncoded
    @POST("videoRelease/selectVideoDetailPhone.do")
    suspend fun getOriginalDetail(@Field("id") id: String): ApiResponse<VideoDetail>

    /**
     * Decodes into OrderResult, the same type as getPayParam, so submitting a new order and
     * fetching payment data for an existing order id give callers one shape to handle.
     */
    @POST("orders/submitOrderPhone.do")
    suspend fun pay(@Body body: MultipartBody): ApiResponse<OrderResult>

    @FormUrlEncoded
    @POST("orders/selectPayArgePhone.do")
    suspend fun getPayParam(@Field("id") id: String): ApiResponse<OrderResult>

    /**
     * EmptyBean as the data type means only the wrapper's outcome is used, not any payload.
     */
    @POST("orders/changeOrderStatusPhone.do")
    suspend fun handleOrder(@Body body: MultipartBody): ApiResponse<EmptyBean>

    /**
     * Both id and tradeNo are sent in the same form body; neither has a default, so the caller
     * must supply both.
     */
    @FormUrlEncoded
    @POST("orders/selectOrdersDetailPhone.do")
    suspend fun getOrderDetail(
            @Field("id") id: String,
            @Field("tradeNo") tradeNo: String): ApiResponse<OrderDetail>

    @FormUrlEncoded
    @POST("setInfo/selectCompanyDetailPhone.do")
    suspend fun getCompanyDetail(@Field("id") companyId: String): ApiResponse<CompanyDetail>

    @POST("setInfo/selectPersonalSetDynamicPhone.do")
    suspend fun getDynamics(@Body body: MultipartBody?): ApiResponse<List<DynamicBean>>

    /**
     * getCommonTypes2 posts the same path with the same field; only the element type differs
     * (CommonType here, TypeBean there).
     */
    @FormUrlEncoded
    @POST("setInfo/selectCtypeList.do")
    suspend fun getCommonTypes(@Field("flag") flag: String): ApiResponse<List<CommonType>>

    @POST("news/selectNewsListPhone.do")
    suspend fun getNews(@Body body: MultipartBody): ApiResponse<List<NewsBean>>

    //获取剧本
    @POST("scripts/selectScriptsLinesPhone.do")
    suspend fun getPlayVideoList(@Body body: MultipartBody): ApiResponse<List<PlayVideoLine>>

    @FormUrlEncoded
    @POST("news/selectNewsDetailPhone.do")
    suspend fun getNewsDetail(@Field("newsId") newsId: String): ApiResponse<NewsDetail>

    /**
     * The page number travels as a String, so the caller converts it before the call.
     */
    @FormUrlEncoded
    @POST("orders/selectOrdersListPhone.do")
    suspend fun getOrderList(
            @Field("currentPage") currentPage: String,
            @Field("state") state: String): ApiResponse<List<OrderBean>>

    @FormUrlEncoded
    @POST("orders/deleteOrdersPhone.do")
    suspend fun deleteOrder(@Field("id") id: String): ApiResponse<EmptyBean>

    /**
     * Paged by currentPage, like getOrderList, and keyed by avId rather than id.
     */
    @FormUrlEncoded
    @POST("comment/selectCommentListPhone.do")
    suspend fun getCommentList(
            @Field("avId") avId: String,
            @Field("currentPage") currentPage: String
    ): ApiResponse<List<DynamicComment>>

    /**
     * comment and feedback post to the same path with the same signature; only the method name
     * tells them apart.
     */
    @POST("comment/addCommentPhone.do")
    suspend fun comment(@Body body: MultipartBody): ApiResponse<EmptyBean>

    @POST("comment/addCommentPhone.do")
    suspend fun feedback(@Body body: MultipartBody): ApiResponse<EmptyBean>

    @POST("comment/saveDynamicInfo.do")
    suspend fun publishDynamic(@Body body: MultipartBody): ApiResponse<EmptyBean>

    /**
     * Shares its path with admire. This one sends a multipart body and decodes CollectResult.
     */
    @POST("collect/addCollectPhone.do")
    suspend fun collect(@Body body: MultipartBody): ApiResponse<CollectResult>

    /**
     * Same path as collect, but sends the two form fields avId and flag and ignores any payload
     * through EmptyBean.
     */
    @FormUrlEncoded
    @POST("collect/addCollectPhone.do")
    suspend fun admire(@Field("avId") avId: String, @Field("flag") flag: String): ApiResponse<EmptyBean>

    //发布视频
    @POST("videoRelease/insertVideoPhone.do")
    suspend fun publishVideo(@Body body: MultipartBody): ApiResponse<EmptyBean>

    //发布剧本视频
    @POST("scripts/insertScriptsVideoPhone.do")
    suspend fun publishPlayVideo(@Body body: MultipartBody): ApiResponse<EmptyBean>

    //发布小视频
    @POST("videoRelease/insertSmallVideoPhone.do")
    suspend fun publishSmallVideo(@Body body: MultipartBody): ApiResponse<EmptyBean>

    /**
     * Multipart is used for submissions like this one so that file parts can travel with text
     * parts in one request.
     */
    @POST("certification/personalApprovePhone.do")
    suspend fun oauth(@Body body: MultipartBody): ApiResponse<EmptyBean>

    @POST("beforUser/updateLoginPassWord.do")
    suspend fun setPwd(@Body body: MultipartBody): ApiResponse<EmptyBean>

    /**
     * Returns the updated User, so the caller can refresh local user data from the response
     * instead of making another request.
     */
    @POST("beforUser/editUserNamePhone.do")
    suspend fun updateUserInfo(@Body body: MultipartBody): ApiResponse<User>

    /**
     * Takes no parameters at all, so it is the one POST here with neither fields nor a body.
     */
    @POST("certification/selectcompanyTypeList.do")
    suspend fun getCompanyTypeList(): ApiResponse<List<CommonType>>

    @POST("actorData/saveActorDataPhone.do")
    suspend fun createActor(@Body body: MultipartBody): ApiResponse<EmptyBean>

    @POST("actorData/deleteRelImagesPhone.do")
    suspend fun deleteImage(@Body body: MultipartBody): ApiResponse<EmptyBean>

    /**
     * The Kotlin parameter noSwimFlag is sent under the form key "flag"; the wire name comes from
     * the annotation, not from the parameter name.
     */
    @FormUrlEncoded
    @POST("actorData/selectActorDetailPhotoPhone.do")
    suspend fun getActorMedia(
            @Field("id") id: String,
            @Field("flag") noSwimFlag: String,
            @Field("userId") userId: String
    ): ApiResponse<List<ActorGallery>>

    /**
     * Sends three fields: id, userId and isUpdate.
     */
    @FormUrlEncoded
    @POST("actorData/selectActorDataDetailPhone.do")
    suspend fun getActorDetail(
            @Field("id") id: String,
            @Field("userId") userId: String,
            @Field("isUpdate") isUpdate: String
    ): ApiResponse<ActorDetail>

    @FormUrlEncoded
    @POST("scripts/selectScriptsDetailPhone.do")
    suspend fun getPlayDetail(@Field("id") id: String): ApiResponse<PlayDetail>

    /**
     * The uploaded image parts come in the caller's multipart body. The result is decoded into
     * UploadPicResult.
     */
    @POST("updownload/saveImageUrlPhone.do")
    suspend fun uploadPic(@Body body: MultipartBody): ApiResponse<UploadPicResult>

    /**
     * A GET with no parameters, so the request identifies nothing beyond what the OkHttp client
     * attaches to it.
     */
    @GET("beforUser/clearWeChatPhone.do")
    suspend fun unbindWx(): ApiResponse<EmptyBean>

    /**
     * Paged list filtered by flag, both sent as strings.
     */
    @FormUrlEncoded
    @POST("beforUser/selectLikesListPhone.do")
    suspend fun getFocusList(
            @Field("currentPage") currentPage: String,
            @Field("flag") flag: String
    ): ApiResponse<List<FocusBean>>

    /**
     * getMyCollectVideoList, getMyCollectMusicList and getMyCollectLiteratureList post the same
     * path and fields. They differ only in the element type (Video, Audio, Letter), so the caller
     * must choose the method whose type fits the response it expects.
     */
    @FormUrlEncoded
    @POST("myCollection/selectCollectListPhone.do")
    suspend fun getMyCollectVideoList(
            @Field("currentPage") currentPage: String,
            @Field("flag") flag: String
    ): ApiResponse<List<Video>>

    @FormUrlEncoded
    @POST("myCollection/selectCollectListPhone.do")
    suspend fun getMyCollectMusicList(
            @Field("currentPage") currentPage: String,
            @Field("flag") flag: String
    ): ApiResponse<List<Audio>>

    @FormUrlEncoded
    @POST("myCollection/selectCollectListPhone.do")
    suspend fun getMyCollectLiteratureList(
            @Field("currentPage") currentPage: String,
            @Field("flag") flag: String
    ): ApiResponse<List<Letter>>

    /**
     * The id goes out as "id". The path sits under setInfo, like getDynamics, rather than under a
     * dynamic-specific prefix.
     */
    @FormUrlEncoded
    @POST("setInfo/selectDynamicDetailPhone.do")
    suspend fun getDynamicDetail(@Field("id") id: String): ApiResponse<DynamicDetail>

    /**
     * Paired with getOriginServiceDetail, which takes one id from an item of this list.
     */
    @POST("serviceInfor/selectServiceInforListPhone.do")
    suspend fun getOriginServes(@Body body: MultipartBody): ApiResponse<List<OriginService>>

    @FormUrlEncoded
    @POST("serviceInfor/selectServiceInforDetailPhone.do")
    suspend fun getOriginServiceDetail(@Field("id") id: String): ApiResponse<OriginSeriveDetail>

    /**
     * 获取微信 openId
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    @Deprecated("")
    suspend fun getWXAccesstoken(
        @Query("appid") appid: String,
        @Query("secret") secret: String,
        @Query("grant_type") grant_type: String,
        @Query("code") code: String
    ):String

    //获取剧本列表
    @FormUrlEncoded
    @POST("scripts/selectScriptsListPhone.do")
    suspend fun getPlayList(@Field("currentPage") currentPage: String): ApiResponse<List<Play>>

    /**
     * Decodes into SearchResult, the same type as search, so a user's home page and a search
     * result are parsed by the same bean.
     */
    @POST("search/selectUserHomePagePhone.do")
    suspend fun getUserMainData(@Body body: MultipartBody): ApiResponse<SearchResult>

    /**
     * Returns a list of Protocal rather than a single item, even though it is fetched by one flag.
     */
    @FormUrlEncoded
    @POST("about/helpListPhone.do")
    suspend fun getProtocol(@Field("flag") flag: String): ApiResponse<List<Protocal>>

    /**
     * Nullable body parameter, as on the other list queries that accept MultipartBody?.
     */
    @POST("setInfo/selectPersonalSetListPhone.do")
    suspend fun getTalentList(@Body body: MultipartBody?): ApiResponse<List<TalentListBean>>

    @FormUrlEncoded
    @POST("setInfo/selectCtypeList.do")
    suspend fun getCommonTypes2(@Field("flag") flag: String): ApiResponse<List<TypeBean>>

    @POST("search/searchListPhone.do")
    suspend fun search(@Body body: MultipartBody): ApiResponse<SearchResult>

    /**
     * The phone number and any other inputs are parts of the caller's multipart body. The reply is
     * decoded into SmsCode.
     */
    @POST("sendMessage/telPhone.do")
    suspend fun getSms(@Body body: MultipartBody): ApiResponse<SmsCode>

    /**
     * login, wxLogin and bindPhone all decode into User, so a caller can handle the signed-in user
     * the same way whichever path produced it.
     */
    @POST("login/frontloginPhone.do")
    suspend fun login(@Body body: MultipartBody): ApiResponse<User>

    @POST("beforUser/saveUserWechatPhone.do")
    suspend fun wxLogin(@Body body: MultipartBody): ApiResponse<User>

    @POST("beforUser/updateUserTelPhone.do")
    suspend fun bindPhone(@Body body: MultipartBody): ApiResponse<User>

    /**
     * Fetched by a type field and returned as a list of Version entries.
     */
    @FormUrlEncoded
    @POST("versionUpdate/selectVersionUpdatePhone.do")
    suspend fun getVersion(@Field("type") type: String): ApiResponse<List<Version>>

    @POST("actorData/selectActorDataListPhone.do")
    suspend fun getActors(@Body body: MultipartBody?): ApiResponse<List<Actor>>

    @POST("afterRelease/selectReleaseListPhone.do")
    suspend fun getEquipmentList(@Body body: MultipartBody?): ApiResponse<List<EquipmentSpace>>

    /**
     * getSelectCompanyList posts this same path, decoded into CrowdSourcingCompanyBean instead of
     * BusinessListBean.
     */
    @POST("setInfo/selectCompanySetListPhone.do")
    suspend fun getBusinessList(@Body body: MultipartBody?): ApiResponse<List<BusinessListBean>>

    @POST("teambuild/selectTeamListPhone.do")
    suspend fun getTeamList(@Body body: MultipartBody?): ApiResponse<List<TeamBuild>>

    /**
     * This detail query takes a multipart body rather than a single form id, unlike most detail
     * lookups here.
     */
    @POST("teambuild/selectTeamDetailPhone.do")
    suspend fun getTeamBuildDetail(@Body body: MultipartBody?): ApiResponse<TeamBuildDetail>

    @POST("afterRelease/selectReleaseDetailPhone.do")
    suspend fun getEquipmenDetail(@Body body: MultipartBody?): ApiResponse<EquipmentDetail>

    /**
     * Returns the same User type as login, so a refreshed profile can replace the stored one.
     */
    @POST("beforUser/selectUserInforPhone.do")
    suspend fun getUserInfo(@Body body: MultipartBody?): ApiResponse<User>

    @POST("teambuild/insertTeamBuildPhone.do")
    suspend fun editTeamBuild(@Body body: MultipartBody?): ApiResponse<EmptyBean>

    @POST("afterRelease/insertReleasePhone.do")
    suspend fun pulishEquipment(@Body body: MultipartBody?): ApiResponse<EmptyBean>

    /**
     * The userId parameter is sent as "id". With Any as the data type, the payload is not bound to
     * a bean.
     */
    @FormUrlEncoded
    @POST("beforUser/deleteBeforeUserPhone.do")
    suspend fun removeAccount(@Field("id") userId: String = ""): ApiResponse<Any>

    @POST("message/informListPhone.do")
    suspend fun getCommonMsgList(@Body body: MultipartBody?): ApiResponse<List<AdmireMsg>>

    /**
     * A GET with no parameters. The counts come back in one UnreadCount object.
     */
    @GET("message/selectMessageCountPhone.do")
    suspend fun getUnReadCount(): ApiResponse<UnreadCount>

    @POST("raise/selectRaiseReleaseListPhone.do")
    suspend fun getCrowdList(@Body body: MultipartBody?): ApiResponse<List<CrowdBean>>

    /**
     * Detail fetched by one form id, the counterpart of getCrowdList.
     */
    @FormUrlEncoded
    @POST("raise/selectRaiseReleaseDetailPhone.do")
    suspend fun getCrowdDetail(@Field("id") id: String): ApiResponse<CrowdDetail>

    @POST("activity/selectActivityListPhone.do")
    suspend fun getActionList(@Body body: MultipartBody?): ApiResponse<List<Action>>

    /**
     * The parameter is named id in Kotlin but goes out under the form key avId.
     */
    @FormUrlEncoded
    @POST("activity/selectActivityDetailPhone.do")
    suspend fun getActionDetail(@Field("avId") id: String): ApiResponse<ActionDetail>

    @GET("https://kyfw.12306.cn/otn/")
    suspend fun test12306(): String

    /**
     * Video list taking an optional multipart body, paired with selectAvDetailPhone for a single
     * item.
     */
    @POST("videoaudio/selectAvListPhone.do")
    suspend fun selectAvListPhone(@Body body: MultipartBody?): ApiResponse<List<CallWorksListBean>>
    //需求详情
    @POST("afterCrowdRelease/selectCrowdDetailPhone.do")
    suspend fun getSelectCrowdDetailPhone(@Body body: MultipartBody?): ApiResponse<CrowdSourcingProjectDetailBean>

    //需求列表
    @POST("afterCrowdRelease/selectCrowdListPhone.do")
    suspend fun getSelectCrowdListPhone(@Body body: MultipartBody?): ApiResponse<List<CrowdSourcingProjectBean>>
    //视频详情
    @POST("videoaudio/selectAvDetailPhone.do")
    suspend fun selectAvDetailPhone(@Body body: MultipartBody?): ApiResponse<CallWorksDetailBean>
    //选择发包公司

    @POST("setInfo/selectCompanySetListPhone.do")
    suspend fun getSelectCompanyList(@Body body: MultipartBody?): ApiResponse<List<CrowdSourcingCompanyBean>>

    /**
     * Detail by one form id, decoded into SmallVideoDetail.
     */
    @FormUrlEncoded
    @POST("videoTopics/selectSmallVideoDetailPhone.do")
    suspend fun getSmallVideoDetail(@Field("id") id: String): ApiResponse<SmallVideoDetail>

    /**
     * Posts under the videoTopics prefix with an optional multipart body, decoded into a list of
     * VideoBean.
     */
    @POST("videoTopics/selectSmallVideoListPhone.do")
    suspend fun getSmallVideo(@Body body: MultipartBody?): ApiResponse<List<VideoBean>>

}
