/*
 * Stand-in for the app's backend server (the real one cannot be had): works (videos, music,
 * literature), small videos, dynamics, comments, actors, talents, companies, crowd projects, team
 * builds, equipment and spaces, events, news, scripts, calls for works, services, banners, types,
 * versions, protocols, search and collections.
 */
package com.milavel.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.milavel.stubs.backend.Backend.GONE;
import static com.milavel.stubs.backend.Backend.id;
import static com.milavel.stubs.backend.Backend.num;
import static com.milavel.stubs.backend.Backend.pick;
import static com.milavel.stubs.backend.Backend.require;
import static com.milavel.stubs.backend.Backend.s;

class Catalog {
    static final String ORIGINAL = "addTime,author,direct,coverUrl,dismissReason,height,id,isOriginal,playsCount,productInfo,state,title,typeName,userId,videoSize,videoUrl,width";
    static final String VIDEO = "addTime,author,coverUrl,height,id,playsCount,productInfo,title,typeName,userId,videoUrl,width,direct";
    static final String DYNAMIC = "addTime,comment,videoSize,coverUrl,forwardUrl,headPhoto,height,id,userId,isFocus,isLikes,jobsName,likesCount,messageCount:i,picLIst:l,rankId,realName,videoUrl,width,pos:i";
    static final String RELEASE = "addTime,bigType,city,collectionCount,countMoney,crowdTypeId,describesPhone,detailsPhone,dismissReason,endTime,forwardUrl,headPhoto,id,industry,isCompany,isLine,isSupply,money,realName,regId,regUserId,releasePic,rongToken,sex,smallTypeId,starTime,state,tel,title,ucity,userId,isFocus";
    static final String COMPANY = "city,companyName,companyPic,id,industry,info,isCollect,isCrowdSourcing,isFriend,isFocus,isLine,likesCount,releaseCount,userId,worksCount";
    private final Backend b;

    Catalog(Backend b) {
        this.b = b;
    }

    void register() {
        Map<String, Backend.Handler> api = b.api;
        api.put("login/selectBannerPic.do", r -> list("banners", o -> s(o, "type").equals(r.p("type")),
                o -> pick(o, "id,title,picUrl,flag,outLink,width,height")));
        api.put("setInfo/selectCtypeList.do", r -> list("types", o -> s(o, "flag").equals(r.p("flag")),
                o -> pick(o, "typeId,typeName,photoUrl,logoUrl")));
        api.put("certification/selectcompanyTypeList.do", r -> list("types", o -> "company".equals(s(o, "flag")),
                o -> pick(o, "typeId,typeName,photoUrl,logoUrl")));
        api.put("versionUpdate/selectVersionUpdatePhone.do", this::versions);
        api.put("about/helpListPhone.do", r -> list("protocols", o -> r.p("flag").isEmpty() || s(o, "flag").equals(r.p("flag")),
                o -> protocol(o)));
        api.put("videoRelease/selectVideoListPhone.do", this::works);
        api.put("videoRelease/selectVideoHotListPhone.do", this::hotWorks);
        api.put("videoRelease/selectUserWorkListPhone.do", this::upAuthors);
        api.put("videoRelease/selectVideoDetailPhone.do", this::workDetail);
        api.put("videoRelease/insertVideoPhone.do", this::publishWork);
        api.put("serviceInfor/selectServiceInforListPhone.do", this::services);
        api.put("serviceInfor/selectServiceInforDetailPhone.do", this::serviceDetail);
        api.put("videoTopics/selectVideoTopicsListPhone.do", this::topics);
        api.put("videoTopics/selectSmallVideoListPhone.do", this::smallVideos);
        api.put("videoTopics/selectSmallVideoDetailPhone.do", this::smallVideoDetail);
        api.put("videoRelease/insertSmallVideoPhone.do", this::publishSmallVideo);
        api.put("comment/selectCommentListPhone.do", this::comments);
        api.put("comment/addCommentPhone.do", this::addComment);
        api.put("setInfo/selectPersonalSetDynamicPhone.do", this::dynamics);
        api.put("setInfo/selectDynamicDetailPhone.do", this::dynamicDetail);
        api.put("comment/saveDynamicInfo.do", this::publishDynamic);
        api.put("actorData/selectActorDataListPhone.do", this::actors);
        api.put("actorData/selectActorDataDetailPhone.do", this::actorDetail);
        api.put("actorData/selectActorDetailPhotoPhone.do", this::actorMedia);
        api.put("actorData/saveActorDataPhone.do", this::saveActor);
        api.put("actorData/deleteRelImagesPhone.do", this::deleteImage);
        api.put("setInfo/selectPersonalSetListPhone.do", this::talents);
        api.put("setInfo/selectCompanySetListPhone.do", this::companies);
        api.put("setInfo/selectCompanyDetailPhone.do", this::companyDetail);
        api.put("afterCrowdRelease/selectCrowdListPhone.do", this::crowdProjects);
        api.put("afterCrowdRelease/selectCrowdDetailPhone.do", this::crowdProjectDetail);
        api.put("raise/selectRaiseReleaseListPhone.do", r -> b.page(r, b.table("crowds"), o -> true, o -> crowd(o, false)));
        api.put("raise/selectRaiseReleaseDetailPhone.do", r -> crowd(b.need("crowds", r.p("id")), true));
        api.put("teambuild/selectTeamListPhone.do", this::teams);
        api.put("teambuild/selectTeamDetailPhone.do", this::teamDetail);
        api.put("teambuild/insertTeamBuildPhone.do", this::saveTeam);
        api.put("afterRelease/selectReleaseListPhone.do", this::releases);
        api.put("afterRelease/selectReleaseDetailPhone.do", this::releaseDetail);
        api.put("afterRelease/insertReleasePhone.do", this::saveRelease);
        api.put("activity/selectActivityListPhone.do", r -> b.page(r, b.table("events"),
                o -> r.p("flag").isEmpty() || r.p("flag").equals(eventState(o)), o -> event(o, false)));
        api.put("activity/selectActivityDetailPhone.do", r -> event(b.need("events", r.p("avId")), true));
        api.put("news/selectNewsListPhone.do", this::news);
        api.put("news/selectNewsDetailPhone.do", r -> pick(newsView(b.need("news", r.p("newsId"))), "brief,forwardUrl,id,newsContent,picUrl,title"));
        api.put("scripts/selectScriptsListPhone.do", r -> b.page(r, b.table("scripts"), o -> true, this::script));
        api.put("scripts/selectScriptsDetailPhone.do", r -> pick(script(b.need("scripts", r.p("id"))),
                "addTime,briefs,figureInfo,headPhoto,id,linesCount,realName,title,typeName,userId"));
        api.put("scripts/selectScriptsLinesPhone.do", this::scriptLines);
        api.put("scripts/insertScriptsVideoPhone.do", this::publishScriptVideo);
        api.put("videoaudio/selectAvListPhone.do", this::calls);
        api.put("videoaudio/selectAvDetailPhone.do", this::callDetail);
        api.put("myCollection/selectCollectListPhone.do", this::collections);
        api.put("search/searchListPhone.do", this::search);
        api.put("search/selectUserHomePagePhone.do", this::userHome);
    }

    /** All rows of a table that keep passes, newest first, unpaged. */
    private JsonArray list(String table, Predicate<JsonObject> keep, Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        b.table(table).stream().filter(keep).sorted(Backend.NEWEST).forEach(o -> a.add(view.apply(o)));
        return a;
    }

    private JsonObject protocol(JsonObject o) {
        JsonObject v = pick(o, "id,title");
        v.addProperty("url", b.baseUrl() + "about/detailhelpPagePhone.do?id=" + id(o));
        return v;
    }

    private JsonElement versions(Backend.Req r) {
        JsonArray a = new JsonArray();
        b.table("versions").stream().filter(o -> s(o, "type").equals(r.p("type")))
                .sorted(Comparator.comparing((JsonObject o) -> num(s(o, "versionCode"))).reversed())
                .forEach(o -> a.add(pick(o, "id,type,versionCode,versionName,flag,downloadUrl,content,addTime")));
        return a;
    }

    private String typeName(String flag, String typeId) {
        for (JsonObject t : b.table("types")) if (flag.equals(s(t, "flag")) && typeId.equals(s(t, "typeId"))) return s(t, "typeName");
        return "";
    }

    /** Which rows a list shows: isCenter=1 or state=3 (drafts) asks for the caller's own; drafts only when asked for. */
    private Predicate<JsonObject> scope(Backend.Req r) {
        JsonObject who = "1".equals(r.p("isCenter")) || "3".equals(r.p("state")) ? b.me(r) : null;
        String state = r.p("state");
        return o -> (who == null || id(who).equals(s(o, "userId")))
                && (state.isEmpty() ? !"3".equals(s(o, "state")) : state.equals(s(o, "state")));
    }

    /** A row for a detail screen: drafts only for their owner. */
    private JsonObject visible(String table, String id, JsonObject me) {
        JsonObject o = b.need(table, id);
        if ("3".equals(s(o, "state")) && (me == null || !id(me).equals(s(o, "userId")))) throw new Backend.Fail(GONE, "内容不存在或已删除");
        return o;
    }

    private static boolean has(String text, String part) {
        return part.isEmpty() || text.contains(part);
    }

    /**
     * Stores the video and cover files sent (the dummy file counts as none); the cover's size is the row's, the
     * video's size the one sent or else the file's. A new row starts at 0 plays.
     */
    private void media(JsonObject row, Backend.Req r) throws IOException {
        String video = b.file(r, "videoUrl"), cover = b.file(r, "coverUrl");
        if (!video.isEmpty()) {
            row.addProperty("videoUrl", video);
            String sent = r.p("videoSize");
            row.addProperty("videoSize", sent.isEmpty() ? sizeText(r.files.get("videoUrl").data.length) : sent);
        }
        if (!row.has("playsCount")) row.addProperty("playsCount", "0");
        if (!cover.isEmpty()) {
            int[] size = Backend.size(r.files.get("coverUrl").data);
            row.addProperty("coverUrl", cover);
            row.addProperty("width", size[0]);
            row.addProperty("height", size[1]);
        }
    }

    /** A file's size as a row shows it: "12.3MB", "4.5KB" or "512B". */
    private static String sizeText(long n) {
        return n >= 1 << 20 ? String.format(Locale.ROOT, "%.1fMB", n / 1048576.0)
                : n >= 1024 ? String.format(Locale.ROOT, "%.1fKB", n / 1024.0) : n + "B";
    }

    private boolean sentFile(Backend.Req r, String name) {
        return r.files.containsKey(name) && !r.files.get(name).blank();
    }

    // ---- works: avFlag 1 video, 2 music, 3 literature ----

    private static String likeFlag(JsonObject w) {
        return "3".equals(s(w, "avFlag")) ? "33" : "31";
    }

    private JsonObject work(JsonObject w, JsonObject me) {
        JsonObject v = b.owner(w.deepCopy(), me);
        String f = s(w, "avFlag");
        v.addProperty("typeName", typeName("3".equals(f) ? "9" : f, s(w, "typeId")));
        return v;
    }

    private JsonElement works(Backend.Req r) {
        JsonObject me = b.caller(r);
        Predicate<JsonObject> scope = scope(r);
        return b.page(r, b.table("works"), w -> scope.test(w) && s(w, "avFlag").equals(r.p("avFlag"))
                        && (r.p("typeId").isEmpty() || r.p("typeId").equals(s(w, "typeId"))) && has(s(w, "title"), r.p("title")),
                w -> pick(work(w, me), ORIGINAL));
    }

    private static final Comparator<JsonObject> MOST_PLAYED =
            Comparator.comparing((JsonObject w) -> num(s(w, "playsCount"))).reversed().thenComparing(Backend.NEWEST);

    private JsonElement hotWorks(Backend.Req r) {
        JsonObject me = b.caller(r);
        JsonArray a = new JsonArray();
        b.table("works").stream().filter(w -> s(w, "avFlag").equals(r.p("avFlag")) && !"3".equals(s(w, "state")))
                .sorted(MOST_PLAYED).limit(10).forEach(w -> a.add(pick(work(w, me), ORIGINAL)));
        return a;
    }

    /** Users with published works of avFlag, most works first. */
    private JsonElement upAuthors(Backend.Req r) {
        JsonObject me = b.caller(r);
        Map<String, Long> counts = b.table("works").stream().filter(w -> s(w, "avFlag").equals(r.p("avFlag")) && !"3".equals(s(w, "state")))
                .collect(Collectors.groupingBy(w -> s(w, "userId"), Collectors.counting()));
        return b.page(r, b.table("users"), u -> counts.containsKey(id(u)),
                Comparator.comparing((JsonObject u) -> counts.get(id(u))).reversed(), u -> {
                    JsonObject v = new JsonObject();
                    v.addProperty("id", id(u));
                    v.addProperty("userName", s(u, "uName"));
                    v.addProperty("imgUrl", s(u, "photoUrl"));
                    v.addProperty("workCount", String.valueOf(counts.get(id(u))));
                    v.addProperty("isFocus", b.has(me, "2", id(u)));
                    return v;
                });
    }

    private JsonElement workDetail(Backend.Req r) {
        JsonObject me = b.caller(r);
        JsonObject w = visible("works", r.p("id"), me);
        w.addProperty("playsCount", String.valueOf(num(s(w, "playsCount")) + 1));
        JsonObject v = work(w, me);
        v.addProperty("isLikes", b.has(me, likeFlag(w), id(w)));
        v.addProperty("isCollect", b.has(me, "1" + s(w, "avFlag"), id(w)));
        v.addProperty("forwardUrl", b.pageUrl(w));
        JsonArray related = new JsonArray();
        b.table("works").stream().filter(o -> o != w && s(o, "avFlag").equals(s(w, "avFlag")) && !"3".equals(s(o, "state")))
                .sorted(MOST_PLAYED).limit(6).forEach(o -> related.add(pick(work(o, me), ORIGINAL)));
        v.add("videoList", related);
        JsonArray chapters = new JsonArray();
        b.table("chapters").stream().filter(c -> id(w).equals(s(c, "workId"))).sorted(Comparator.comparing(c -> num(id(c))))
                .forEach(c -> {
                    JsonObject ch = pick(c, "id,title");
                    ch.addProperty("detailWebUrl", b.pageUrl(c));
                    chapters.add(ch);
                });
        v.add("chapterList", chapters);
        v.addProperty("likesCount", String.valueOf(b.count(likeFlag(w), id(w))));
        v.addProperty("collectionCount", String.valueOf(b.count("1" + s(w, "avFlag"), id(w))));
        return pick(v, "typeName,typeId,addTime,author,coverUrl,direct,dismissReason,height,id,isLikes,isOriginal,lyrics,playsCount,productInfo,"
                + "starring,state,title,userId,realName,headPhoto,isFocus,isCollect,videoList:l,videoSize,videoUrl,width,forwardUrl,chapterList:l,"
                + "likesCount,collectionCount,avFlag");
    }

    /** Publishes or edits a video: state 0 submitted, 3 draft. */
    private JsonElement publishWork(Backend.Req r) throws IOException {
        JsonObject me = b.me(r);
        require(!r.p("title").isEmpty(), "请输入标题");
        JsonObject old = r.p("id").isEmpty() ? null : b.need("works", r.p("id"));
        require("3".equals(r.p("state")) || sentFile(r, "videoUrl") || !s(old, "videoUrl").isEmpty(), "请选择视频");
        JsonObject w = b.own("works", r, me);
        if (old == null) w.addProperty("avFlag", "1");
        Backend.copy(r, w, "typeId", "title", "isOriginal", "productInfo", "state");
        if (s(w, "state").isEmpty()) w.addProperty("state", "0");
        media(w, r);
        return idOf(w);
    }

    private static JsonObject idOf(JsonObject row) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(row));
        return o;
    }

    // ---- services (1 video making, 2 music, 3 literature) ----

    private JsonObject service(JsonObject o) {
        JsonObject v = b.owner(o.deepCopy(), null);
        String f = s(o, "flag");
        v.addProperty("typeName", typeName("1".equals(f) ? "12" : "2".equals(f) ? "2" : "9", s(o, "typeId")));
        if (s(o, "serviceName").isEmpty()) v.addProperty("serviceName", s(v, "typeName"));
        v.addProperty("sid", id(o));
        v.addProperty("logoUrl", s(v, "headPhoto"));
        v.addProperty("widths", s(o, "width"));
        v.addProperty("heights", s(o, "height"));
        v.addProperty("detailWebUrl", b.pageUrl(o));
        return v;
    }

    private JsonElement services(Backend.Req r) {
        return b.page(r, b.table("services"), o -> (r.p("flag").isEmpty() || r.p("flag").equals(s(o, "flag")))
                        && (r.p("type").isEmpty() || r.p("type").equals(s(o, "typeId"))) && has(s(o, "title"), r.p("title")),
                o -> pick(service(o), "addTime,author,height,id,photoUrl,price,title,width"));
    }

    private JsonElement serviceDetail(Backend.Req r) {
        return pick(service(b.need("services", r.p("id"))), "addTime,author,height,heights,id,linkPhone,logoUrl,photoUrl,price,"
                + "serviceName,sid,title,wechat,width,widths,detailWebUrl,typeName,flag,userId");
    }

    // ---- topics and small videos (state 1 published, 3 draft) ----

    private JsonElement topics(Backend.Req r) {
        return b.page(r, b.table("topics"), t -> has(s(t, "title"), r.p("title")), t -> {
            List<JsonObject> videos = b.table("smallVideos").stream()
                    .filter(v -> id(t).equals(s(v, "typeId")) && !"3".equals(s(v, "state"))).collect(Collectors.toList());
            JsonObject v = t.deepCopy();
            v.addProperty("videoCount", String.valueOf(videos.size()));
            v.addProperty("userCount", String.valueOf(videos.stream().map(x -> s(x, "userId")).distinct().count()));
            return pick(v, "addTime,height,id,photoUrl,title,width,userCount,videoCount");
        });
    }

    private JsonObject smallVideo(JsonObject o, JsonObject me) {
        JsonObject v = b.owner(o.deepCopy(), me);
        v.addProperty("isLikes", b.has(me, "34", id(o)));
        v.addProperty("likesCount", String.valueOf(b.count("34", id(o))));
        v.addProperty("messageCount", String.valueOf(b.commentCount(id(o))));
        v.addProperty("topicsTitle", s(b.byId("topics", s(o, "typeId")), "title"));
        v.addProperty("forwardUrl", b.pageUrl(o));
        return v;
    }

    private JsonElement smallVideos(Backend.Req r) {
        JsonObject me = b.caller(r);
        Predicate<JsonObject> scope = scope(r);
        return b.page(r, b.table("smallVideos"), o -> scope.test(o) && (r.p("typeId").isEmpty() || r.p("typeId").equals(s(o, "typeId"))),
                o -> pick(smallVideo(o, me), "addTime,coverUrl,headPhoto,height:i,id,realName,title,userId,videoUrl,width:i"));
    }

    private JsonElement smallVideoDetail(Backend.Req r) {
        JsonObject me = b.caller(r);
        return pick(smallVideo(visible("smallVideos", r.p("id"), me), me), "addTime,coverUrl,forwardUrl,headPhoto,height,id,isFocus,"
                + "isLikes,likesCount,messageCount,realName,title,userId,videoUrl,width,topicsTitle,typeId,state");
    }

    private JsonElement publishSmallVideo(Backend.Req r) throws IOException {
        JsonObject me = b.me(r);
        require(!r.p("title").isEmpty(), "请输入标题");
        if (!r.p("typeId").isEmpty()) b.need("topics", r.p("typeId"));
        JsonObject old = r.p("id").isEmpty() ? null : b.need("smallVideos", r.p("id"));
        require("3".equals(r.p("state")) || sentFile(r, "videoUrl") || !s(old, "videoUrl").isEmpty(), "请选择视频");
        JsonObject o = b.own("smallVideos", r, me);
        Backend.copy(r, o, "title", "typeId", "state");
        if (s(o, "state").isEmpty()) o.addProperty("state", "1");
        media(o, r);
        return idOf(o);
    }

    // ---- comments (flag 51 video/music, 52 dynamic, 53 literature, 54 small video) ----

    private JsonElement comments(Backend.Req r) {
        JsonObject me = b.caller(r);
        String avId = r.p("avId");
        return b.page(r, b.table("comments"), c -> !avId.isEmpty() && avId.equals(s(c, "avId")) && s(c, "parentId").isEmpty(), c -> {
            JsonObject v = b.owner(c.deepCopy(), me);
            v.addProperty("cId", id(c));
            v.addProperty("isLikes", b.has(me, "35", id(c)));
            v.addProperty("likesCount", String.valueOf(b.count("35", id(c))));
            JsonArray replies = new JsonArray();
            b.table("comments").stream().filter(x -> id(c).equals(s(x, "rootId"))).sorted(Backend.NEWEST.reversed()).forEach(x -> {
                JsonObject rv = b.owner(x.deepCopy(), me);
                rv.addProperty("cId", id(x));
                replies.add(pick(rv, "cId,comment,userId,addTime,realName"));
            });
            v.add("replyList", replies);
            v.addProperty("replyCount", String.valueOf(replies.size()));
            return pick(v, "cId,userId,regUserId,comment,isLikes,likesCount,replyCount,headPhoto,realName,ucity,sex,industry,addTime,replyList:l");
        });
    }

    /** A comment or reply (flags 51-54); any other flag is feedback (flag = feedback type, title = its name). */
    private JsonElement addComment(Backend.Req r) {
        JsonObject me = b.me(r);
        String flag = r.p("flag");
        JsonObject c = new JsonObject();
        c.addProperty("userId", id(me));
        c.addProperty("comment", r.p("comment"));
        if (!flag.matches("5[1-4]")) {
            require(!r.p("comment").isEmpty(), "请输入反馈内容");
            c.addProperty("typeId", flag);
            c.addProperty("title", r.p("title"));
            JsonArray pics = new JsonArray();
            r.all("imgUrl").forEach(pics::add);
            c.add("images", pics);
            return idOf(b.insert("feedback", c));
        }
        require(!r.p("comment").isEmpty(), "请输入评论内容");
        c.addProperty("flag", flag);
        c.addProperty("friendId", r.p("friendId"));
        String toUser;
        if (!r.p("parentId").isEmpty()) {
            JsonObject parent = b.need("comments", r.p("parentId"));
            c.addProperty("avId", s(parent, "avId"));
            c.addProperty("parentId", id(parent));
            c.addProperty("rootId", s(parent, "rootId").isEmpty() ? id(parent) : s(parent, "rootId"));
            toUser = r.p("friendId").isEmpty() ? s(parent, "userId") : r.p("friendId");
        } else {
            String table = "52".equals(flag) ? "dynamics" : "54".equals(flag) ? "smallVideos" : "works";
            JsonObject target = b.need(table, r.p("avId"));
            c.addProperty("avId", id(target));
            toUser = s(target, "userId");
        }
        b.insert("comments", c);
        b.notifyUser(toUser, me, flag, s(c, "avId"), r.p("comment"));
        JsonObject o = idOf(c);
        o.addProperty("cId", id(c));
        return o;
    }

    // ---- dynamics (state 1 published, 3 draft) ----

    private JsonObject dynamic(JsonObject d, JsonObject me) {
        JsonObject v = b.owner(d.deepCopy(), me);
        v.add("picLIst", Backend.images(d));
        v.addProperty("isLikes", b.has(me, "32", id(d)));
        v.addProperty("likesCount", String.valueOf(b.count("32", id(d))));
        v.addProperty("messageCount", b.commentCount(id(d)));
        v.addProperty("forwardUrl", b.pageUrl(d));
        return v;
    }

    private JsonElement dynamics(Backend.Req r) {
        JsonObject me = b.caller(r);
        Predicate<JsonObject> scope = scope(r);
        String friend = r.p("friendId");
        return b.page(r, b.table("dynamics"), d -> scope.test(d) && (friend.isEmpty() || friend.equals(s(d, "userId"))),
                d -> pick(dynamic(d, me), DYNAMIC));
    }

    private JsonElement dynamicDetail(Backend.Req r) {
        JsonObject me = b.caller(r);
        return pick(dynamic(visible("dynamics", r.p("id"), me), me), DYNAMIC.replace(",pos:i", ",state"));
    }

    private JsonElement publishDynamic(Backend.Req r) throws IOException {
        JsonObject me = b.me(r);
        require("3".equals(r.p("state")) || !r.p("comment").isEmpty() || !r.p("imgUrl").isEmpty() || sentFile(r, "videoUrl"),
                "请输入内容");
        JsonObject d = b.own("dynamics", r, me);
        Backend.copy(r, d, "comment", "state");
        if (s(d, "state").isEmpty()) d.addProperty("state", "1");
        b.addPhotos(d, r, "imgUrl");
        media(d, r);
        return idOf(d);
    }

    // ---- actor cards ----

    private JsonObject actor(JsonObject a, JsonObject viewer) {
        JsonObject v = b.owner(a.deepCopy(), viewer);
        JsonArray photos = Backend.images(a);
        JsonObject first = photos.size() > 0 ? photos.get(0).getAsJsonObject() : new JsonObject();
        v.addProperty("nickname", s(a, "userName"));
        v.addProperty("headPhoto", s(b.byId("users", s(a, "userId")), "photoUrl"));
        v.addProperty("imgUrl", s(a, "coverUrl").isEmpty() ? s(first, "imgUrl") : s(a, "coverUrl"));
        v.addProperty("width", s(first, "width"));
        v.addProperty("height", s(first, "height"));
        return v;
    }

    private JsonElement actors(Backend.Req r) {
        return b.page(r, b.table("actors"), a -> has(s(a, "userName"), r.p("title")),
                a -> pick(actor(a, null), "id,nickname,age,imgUrl,width,height,videoUrl,headPhoto"));
    }

    private static final String ACTOR_DETAIL = "addTime,age,headPhoto,height,heights,id,imgUrl,isFocus,joinWorks,nickname,sex,tel,userId,userName,videoUrl,wechat,width";

    /** isUpdate=1: the card of userId (blank with id "" when there is none); else the card by id, seen by userId. */
    private JsonElement actorDetail(Backend.Req r) {
        if ("1".equals(r.p("isUpdate"))) {
            for (JsonObject a : b.table("actors")) if (r.p("userId").equals(s(a, "userId"))) return pick(actor(a, null), ACTOR_DETAIL);
            return pick(new JsonObject(), ACTOR_DETAIL);
        }
        return pick(actor(b.need("actors", r.p("id")), b.byId("users", r.p("userId"))), ACTOR_DETAIL);
    }

    /** flag 1 the card's photos, 2 its further videos: the screen shows the card's own video itself; a card has no other. */
    private JsonElement actorMedia(Backend.Req r) {
        JsonObject a = b.need("actors", r.p("id"));
        List<JsonObject> rows = new java.util.ArrayList<>();
        if (!"2".equals(r.p("flag"))) {
            for (JsonElement p : Backend.images(a)) rows.add(p.getAsJsonObject());
        }
        return b.page(r, rows, o -> true, null, o -> pick(o, "id,imgUrl,width,height,videoUrl,coverUrl"));
    }

    /** One card a user: a save without id edits the caller's card when there is one. */
    private JsonElement saveActor(Backend.Req r) throws IOException {
        JsonObject me = b.me(r);
        require(!r.p("userName").isEmpty(), "请输入姓名");
        JsonObject a = null;
        for (JsonObject x : b.table("actors")) if (id(me).equals(s(x, "userId"))) a = x;
        if (!r.p("id").isEmpty() || a == null) a = b.own("actors", r, me);
        Backend.copy(r, a, "userName", "age", "sex", "tel", "wechat", "joinWorks");
        if (r.params.containsKey("height")) a.addProperty("heights", r.p("height"));
        b.addPhotos(a, r, "photoUrl");
        if (sentFile(r, "videoUrl")) {
            a.addProperty("videoUrl", b.file(r, "videoUrl"));
            a.addProperty("coverUrl", b.file(r, "coverUrl"));
        } else if (r.params.containsKey("videoUrl2")) {
            a.addProperty("videoUrl", r.p("videoUrl2"));
            if (r.p("videoUrl2").isEmpty()) a.addProperty("coverUrl", "");
        }
        return idOf(a);
    }

    /** Deletes one picture of the caller's row: flag 1 actor card, 2 team build, 3 equipment/space, 4 dynamic. */
    private JsonElement deleteImage(Backend.Req r) {
        JsonObject me = b.me(r);
        String table = new String[]{"", "actors", "teams", "releases", "dynamics"}[(int) Math.min(4, Math.max(0, num(r.p("flag"))))];
        require(!table.isEmpty(), "参数错误");
        for (JsonObject row : b.table(table)) {
            JsonArray photos = row.getAsJsonArray("photos");
            if (photos == null || !id(me).equals(s(row, "userId"))) continue;
            for (int i = 0; i < photos.size(); i++) {
                if (r.p("id").equals(s(photos.get(i).getAsJsonObject(), "id"))) {
                    photos.remove(i);
                    return new JsonObject();
                }
            }
        }
        throw new Backend.Fail(GONE, "图片不存在");
    }

    // ---- talents and companies ----

    private String mutual(JsonObject me, String userId) {
        return me != null && "1".equals(b.has(me, "2", userId)) && b.collectRow(userId, "2", id(me)) != null ? "1" : "0";
    }

    private String marked(JsonObject me, String avId) {
        return me != null && b.table("collects").stream().anyMatch(c -> id(me).equals(s(c, "userId")) && avId.equals(s(c, "avId"))) ? "1" : "0";
    }

    private long countBy(String table, String userId) {
        return b.table(table).stream().filter(o -> userId.equals(s(o, "userId")) && !"3".equals(s(o, "state"))).count();
    }

    private JsonElement talents(Backend.Req r) {
        JsonObject me = b.caller(r);
        List<String> wanted = Arrays.asList(r.p("typeIds").split(","));
        return b.page(r, b.table("users"), u -> !s(u, "professionId").isEmpty() && (r.p("typeIds").isEmpty()
                || Arrays.stream(s(u, "professionId").split(",")).anyMatch(wanted::contains)), u -> {
            JsonObject v = pick(u, "city,id,sex,photoUrl");
            // the row prints professionId beside the city: the professions' names
            v.addProperty("professionId", Arrays.stream(s(u, "professionId").split(",")).map(p -> typeName("4", p))
                    .collect(Collectors.joining(",")));
            v.addProperty("userId", id(u));
            v.addProperty("realName", s(u, "uName"));
            v.addProperty("info", s(u, "labelInfo").isEmpty() ? s(u, "professionName") : s(u, "labelInfo"));
            v.addProperty("isFocus", b.has(me, "2", id(u)));
            v.addProperty("isFriend", mutual(me, id(u)));
            v.addProperty("isCollect", marked(me, id(u)));
            v.addProperty("isLine", "0");
            v.addProperty("likesCount", String.valueOf(b.count("2", id(u))));
            v.addProperty("releaseCount", String.valueOf(countBy("dynamics", id(u))));
            v.addProperty("worksCount", String.valueOf(countBy("works", id(u))));
            return v;
        });
    }

    private JsonObject company(JsonObject c, JsonObject me) {
        JsonObject v = c.deepCopy();
        String uid = s(c, "userId");
        v.addProperty("industry", typeName("company", s(c, "industry")));
        v.addProperty("isFocus", b.has(me, "2", uid));
        v.addProperty("isFriend", mutual(me, uid));
        v.addProperty("isCollect", marked(me, id(c)));
        v.addProperty("likesCount", String.valueOf(b.count("2", uid)));
        v.addProperty("releaseCount", String.valueOf(countBy("releases", uid) + countBy("teams", uid) + countBy("crowdProjects", uid)));
        v.addProperty("worksCount", String.valueOf(countBy("works", uid)));
        return v;
    }

    /** isCrowd=1 only companies taking crowd-sourced work; industry is a company type id. */
    private JsonElement companies(Backend.Req r) {
        JsonObject me = b.caller(r);
        return b.page(r, b.table("companies"), c -> (!"1".equals(r.p("isCrowd")) || "1".equals(s(c, "isCrowdSourcing")))
                && (r.p("industry").isEmpty() || r.p("industry").equals(s(c, "industry"))), c -> pick(company(c, me), COMPANY));
    }

    private JsonElement companyDetail(Backend.Req r) {
        JsonObject c = b.need("companies", r.p("id"));
        JsonObject v = company(c, b.caller(r));
        v.add("companyShow", Backend.images(c));
        v.addProperty("companyUserId", s(c, "userId"));
        return pick(v, "city,companyName,companyPic,companyShow:l,companyURL,companyUserId,foundDate,id,industry,info,isCollect,isFriend,isFocus,joinWorkPhone");
    }

    // ---- crowd-sourced projects and crowdfunding ----

    private JsonObject release(JsonObject o, JsonObject me) {
        JsonObject v = b.owner(o.deepCopy(), me);
        v.addProperty("forwardUrl", b.pageUrl(o));
        v.addProperty("collectionCount", String.valueOf(b.table("collects").stream().filter(c -> id(o).equals(s(c, "avId"))).count()));
        JsonArray photos = Backend.images(o);
        v.addProperty("releasePic", photos.size() > 0 ? s(photos.get(0).getAsJsonObject(), "imgUrl") : "");
        v.addProperty("tel", s(b.byId("users", s(o, "userId")), "tel"));
        return v;
    }

    private JsonElement crowdProjects(Backend.Req r) {
        JsonObject me = b.caller(r);
        Predicate<JsonObject> scope = scope(r);
        return b.page(r, b.table("crowdProjects"), o -> scope.test(o) && has(s(o, "title"), r.p("title"))
                        && (r.p("industry").isEmpty() || r.p("industry").equals(s(o, "industry"))),
                o -> pick(release(o, me), RELEASE));
    }

    private JsonElement crowdProjectDetail(Backend.Req r) {
        JsonObject me = b.caller(r);
        JsonObject o = b.need("crowdProjects", r.p("id"));
        JsonObject v = new JsonObject();
        v.addProperty("isCollect", num(marked(me, id(o))));
        JsonArray photos = new JsonArray();
        for (JsonElement p : Backend.images(o)) {
            JsonObject ph = new JsonObject();
            ph.addProperty("crowdId", id(o));
            ph.addProperty("id", s(p.getAsJsonObject(), "id"));
            ph.addProperty("picUrl", s(p.getAsJsonObject(), "imgUrl"));
            photos.add(ph);
        }
        v.add("photoList", photos);
        v.add("release", pick(release(o, me), RELEASE));
        return v;
    }

    private JsonObject crowd(JsonObject o, boolean detail) {
        JsonObject v = o.deepCopy();
        v.addProperty("detailWebUrl", b.pageUrl(o));
        v.addProperty("userInfo", s(b.byId("users", s(o, "userId")), "uName"));
        return pick(v, "beginTime,coverUrl,detailWebUrl,endTime,height,id,title,totalMoney,width" + (detail ? ",userInfo" : ""));
    }

    // ---- team builds, equipment (bigType 2) and spaces (bigType 1) ----

    private JsonElement teams(Backend.Req r) {
        JsonObject me = b.caller(r);
        Predicate<JsonObject> scope = scope(r);
        return b.page(r, b.table("teams"), scope, t -> {
            JsonObject v = release(t, me);
            v.addProperty("jobName", s(t, "ensure"));
            v.addProperty("linkPhone", s(v, "tel"));
            return pick(v, "headPhoto,realName,ucity,sex,industry,addTime,age,auditState,city,collectionCount,dismissReason,"
                    + "educationBackground,id,isHot,isSupply,jobCount,jobDesc,jobName,linkPhone,phoneFlag,proId,province,recruitCount,"
                    + "salary,userId,workingTime,isLine,shootAddr,starTime,productInfo,title,state,ensure,imgUrl");
        });
    }

    private JsonElement teamDetail(Backend.Req r) {
        JsonObject me = b.caller(r);
        JsonObject v = release(b.need("teams", r.p("id")), me);
        v.add("teamPhoto", Backend.images(b.need("teams", r.p("id"))));
        return pick(v, "addTime,ensure,forwardUrl,headPhoto,id,isFocus,productInfo,realName,shootAddr,starTime,teamPhoto:l,title,userId,state");
    }

    private JsonElement saveTeam(Backend.Req r) {
        JsonObject me = b.me(r);
        require(!r.p("title").isEmpty(), "请输入标题");
        JsonObject t = b.own("teams", r, me);
        Backend.copy(r, t, "title", "ensure", "shootAddr", "starTime", "productInfo", "state");
        if (s(t, "state").isEmpty()) t.addProperty("state", "0");
        b.addPhotos(t, r, "imgUrl");
        return idOf(t);
    }

    /** Equipment or a space: its province and city named, from the area ids that the publish screen sends. */
    private JsonObject placed(JsonObject o, JsonObject me) {
        JsonObject v = release(o, me);
        v.addProperty("province", s(b.byId("areas", s(o, "province")), "n"));
        v.addProperty("city", s(b.byId("areas", s(o, "city")), "n"));
        return v;
    }

    private JsonElement releases(Backend.Req r) {
        JsonObject me = b.caller(r);
        Predicate<JsonObject> scope = scope(r);
        return b.page(r, b.table("releases"), o -> scope.test(o) && (r.p("bigType").isEmpty() || r.p("bigType").equals(s(o, "bigType"))),
                o -> pick(placed(o, me), RELEASE));
    }

    private JsonElement releaseDetail(Backend.Req r) {
        JsonObject o = b.need("releases", r.p("id"));
        JsonObject v = placed(o, b.caller(r));
        v.add("teamPhoto", Backend.images(o));
        return pick(v, "addTime,city,describesPhone,headPhoto,id,isFocus,money,realName,teamPhoto:l,title,userId,bigType,province");
    }

    private JsonElement saveRelease(Backend.Req r) {
        JsonObject me = b.me(r);
        require(!r.p("title").isEmpty(), "请输入标题");
        require("1".equals(r.p("bigType")) || "2".equals(r.p("bigType")), "请选择类型");
        JsonObject o = b.own("releases", r, me);
        Backend.copy(r, o, "title", "bigType", "money", "describesPhone");
        // an edit sends the area empty unless it was picked again: the stored one stays
        for (String f : new String[]{"province", "city"}) if (!r.p(f).isEmpty()) o.addProperty(f, r.p(f));
        b.addPhotos(o, r, "photoUrl");
        return idOf(o);
    }

    // ---- events, news ----

    /** 0 not started, 1 going on, 2 over, from the event's times and now. */
    private static String eventState(JsonObject e) {
        String now = Backend.now();
        return now.compareTo(s(e, "startTime")) < 0 ? "0" : now.compareTo(s(e, "endTime")) <= 0 ? "1" : "2";
    }

    private JsonObject event(JsonObject e, boolean detail) {
        JsonObject v = e.deepCopy();
        v.addProperty("state", eventState(e));
        v.addProperty("forwardUrl", b.pageUrl(e));
        v.addProperty("detailWebUrl", b.pageUrl(e));
        return pick(v, "address,endTime,height,id,picUrl,startTime,state,title,width" + (detail ? ",forwardUrl,detailWebUrl" : ""));
    }

    private JsonObject newsView(JsonObject n) {
        JsonObject v = n.deepCopy();
        JsonObject[] near = b.neighbours(n);
        JsonObject before = near[0], after = near[1];
        v.addProperty("beforeNewsId", id(before));
        v.addProperty("beforeNewsName", s(before, "title"));
        v.addProperty("afterNewsId", id(after));
        v.addProperty("afterNewsName", s(after, "title"));
        v.addProperty("collectionCount", String.valueOf(b.table("collects").stream().filter(c -> id(n).equals(s(c, "avId"))).count()));
        v.addProperty("likesCount", String.valueOf(b.table("collects").stream()
                .filter(c -> id(n).equals(s(c, "avId")) && s(c, "flag").startsWith("3")).count()));
        // the news screen loads and shares these with the article's id appended
        v.addProperty("forwardUrl", b.pagePrefix());
        v.addProperty("newsContent", b.pagePrefix());
        v.addProperty("newsContentPhone", s(n, "newsContent"));
        v.addProperty("isDel", "0");
        return v;
    }

    private JsonElement news(Backend.Req r) {
        JsonObject me = b.caller(r);
        return b.page(r, b.table("news"), n -> (r.p("typeId").isEmpty() || r.p("typeId").equals(s(n, "typeId"))) && has(s(n, "title"), r.p("title")),
                n -> {
                    JsonObject v = newsView(n);
                    v.addProperty("collectId", marked(me, id(n)));
                    return pick(v, "addTime,afterNewsId,afterNewsName,beforeNewsId,beforeNewsName,brief,title,collectId,collectionCount,"
                            + "forwardCount,forwardUrl,hot,id,isDel,likesCount,newsContent,newsContentPhone,picUrl,source,typeId");
                });
    }

    // ---- scripts and calls for works ----

    private JsonObject script(JsonObject o) {
        JsonObject v = b.owner(o.deepCopy(), null);
        List<JsonObject> videos = b.table("scriptVideos").stream().filter(x -> id(o).equals(s(x, "sid")))
                .sorted(Backend.NEWEST).collect(Collectors.toList());
        JsonArray list = new JsonArray();
        videos.stream().limit(3).forEach(x -> list.add(pick(x, "id,videoUrl,coverUrl,width:i,height:i")));
        for (JsonElement e : list) e.getAsJsonObject().add("imgUrl", e.getAsJsonObject().remove("coverUrl"));
        v.add("videoList", list);
        v.addProperty("userCount", String.valueOf(videos.stream().map(x -> s(x, "userId")).distinct().count()));
        v.addProperty("linesCount", String.valueOf(b.table("scriptLines").stream().filter(x -> id(o).equals(s(x, "sid"))).count()));
        v.addProperty("typeName", typeName("9", s(o, "typeId")));
        return pick(v, "addTime,briefs,figureInfo,headPhoto,id,linesCount,realName,title,typeName,videoList:l,userCount,userId");
    }

    /** flag 1 the script's lines, 2 the videos users made of it. */
    private JsonElement scriptLines(Backend.Req r) {
        b.need("scripts", r.p("id"));
        boolean videos = "2".equals(r.p("flag"));
        // lines in the script's order, oldest first; videos newest first
        return b.page(r, b.table(videos ? "scriptVideos" : "scriptLines"), o -> r.p("id").equals(s(o, "sid")),
                videos ? Backend.NEWEST : Backend.NEWEST.reversed(), o -> {
            JsonObject v = o.deepCopy();
            if (!v.has("imgUrl")) v.addProperty("imgUrl", s(o, "coverUrl"));
            return pick(v, "addTime,lines,height,id,imgUrl,videoUrl,width");
        });
    }

    private JsonElement publishScriptVideo(Backend.Req r) throws IOException {
        JsonObject me = b.me(r);
        b.need("scripts", r.p("sid"));
        require(sentFile(r, "videoUrl"), "请选择视频");
        JsonObject o = b.own("scriptVideos", r, me);
        o.addProperty("sid", r.p("sid"));
        media(o, r);
        return idOf(o);
    }

    private JsonElement calls(Backend.Req r) {
        JsonObject me = "1".equals(r.p("isCenter")) ? b.me(r) : null;
        return b.page(r, b.table("calls"), o -> (me == null || id(me).equals(s(o, "userId")))
                && (r.p("isSupply").isEmpty() || r.p("isSupply").equals(s(o, "isSupply"))), o -> {
            JsonObject v = b.owner(o.deepCopy(), null);
            v.addProperty("photoUrl", s(o, "coverUrl"));
            v.addProperty("productInfo", s(o, "contentInfo"));
            // the row prints both after their labels: the type's name, as the detail's tcName
            v.addProperty("typeId", typeName("1", s(o, "typeId")));
            v.addProperty("tcId", s(v, "typeId"));
            return pick(v, "author,id,isLine,isOriginal,isSelling,photoUrl,productInfo,tcId,title,typeId,userId");
        });
    }

    private JsonElement callDetail(Backend.Req r) {
        JsonObject me = b.caller(r);
        JsonObject o = b.need("calls", r.p("avId"));
        o.addProperty("openCount", String.valueOf(num(s(o, "openCount")) + 1));
        JsonObject v = b.owner(o.deepCopy(), me);
        v.addProperty("collectCount", String.valueOf(b.table("collects").stream().filter(c -> id(o).equals(s(c, "avId"))
                && !s(c, "flag").startsWith("3")).count()));
        v.addProperty("commentCount", String.valueOf(b.commentCount(id(o))));
        v.addProperty("isCollect", marked(me, id(o)));
        v.addProperty("isLikes", b.has(me, "31", id(o)));
        v.addProperty("forwardUrl", b.pageUrl(o));
        v.addProperty("tcName", typeName("1", s(o, "typeId")));
        v.addProperty("area", s(o, "area").isEmpty() ? s(v, "ucity") : s(o, "area"));
        return pick(v, "addressEmail,area,collectCount,commentCount,contentInfo,coverUrl,endTime,forwardUrl,headPhoto,id,industry,"
                + "isCollect,isCompany,isLikes,isFocus,isOriginal,linkPhone,openCount,realName,regId,regUserId,remunerationInfo,"
                + "rongToken,sex,sources,starring,tcName,title,ucity,userId");
    }

    // ---- collections, search, a user's page ----

    /** The caller's collected works: flag 11 videos, 12 music, 13 literature; last collected first. */
    private JsonElement collections(Backend.Req r) {
        JsonObject me = b.me(r);
        return b.page(r, b.table("collects"), c -> id(me).equals(s(c, "userId")) && r.p("flag").equals(s(c, "flag"))
                && b.byId("works", s(c, "avId")) != null, c -> pick(work(b.byId("works", s(c, "avId")), me), VIDEO));
    }

    private JsonArray worksOf(Predicate<JsonObject> keep, String avFlag, JsonObject me) {
        return list("works", w -> avFlag.equals(s(w, "avFlag")) && keep.test(w), w -> pick(work(w, me), ORIGINAL));
    }

    private JsonArray smallVideosOf(Predicate<JsonObject> keep, JsonObject me) {
        return list("smallVideos", keep, o -> {
            JsonObject v = pick(smallVideo(o, me), ORIGINAL);
            v.addProperty("author", s(b.byId("users", s(o, "userId")), "uName"));
            return v;
        });
    }

    private JsonArray dynamicsOf(Predicate<JsonObject> keep, JsonObject me) {
        return list("dynamics", keep, d -> pick(dynamic(d, me), "addTime,comment,coverUrl,forwardUrl,headPhoto,height,id,isFocus,isLikes,"
                + "jobsName,likesCount,messageCount,picLIst:l,rankId,realName,videoUrl,width,userId"));
    }

    /** Works, small videos, dynamics and users whose text contains the words searched for. */
    private JsonElement search(Backend.Req r) {
        JsonObject me = b.caller(r);
        String q = r.p("content");
        require(!q.isEmpty(), "请输入搜索内容");
        Predicate<JsonObject> hit = o -> !"3".equals(s(o, "state")) && (s(o, "title").contains(q) || s(o, "productInfo").contains(q)
                || s(o, "comment").contains(q) || s(b.byId("users", s(o, "userId")), "uName").contains(q));
        JsonObject o = new JsonObject();
        o.add("videoList", worksOf(hit, "1", me));
        o.add("audioList", worksOf(hit, "2", me));
        o.add("filmList", worksOf(hit, "3", me));
        o.add("smallVideoList", smallVideosOf(hit, me));
        o.add("dynamicList", dynamicsOf(hit, me));
        o.add("userList", list("users", u -> s(u, "uName").contains(q), u -> {
            JsonObject v = pick(u, "city,id,addTime");
            v.addProperty("realName", s(u, "uName"));
            v.addProperty("headPhoto", s(u, "photoUrl"));
            v.addProperty("focusCount", String.valueOf(b.count("2", id(u))));
            v.addProperty("isFocus", b.has(me, "2", id(u)));
            return v;
        }));
        o.add("photoList", new JsonArray());
        return o;
    }

    /** A user's page: their works, small videos, dynamics and gallery; drafts too when isSelf=1 and it is the caller. */
    private JsonElement userHome(Backend.Req r) {
        JsonObject u = b.need("users", r.p("userId"));
        JsonObject caller = b.caller(r);
        boolean self = "1".equals(r.p("isSelf")) && caller == u;
        Predicate<JsonObject> mine = o -> id(u).equals(s(o, "userId")) && (self || !"3".equals(s(o, "state")));
        JsonObject o = new JsonObject();
        o.add("videoList", worksOf(mine, "1", caller));
        o.add("audioList", worksOf(mine, "2", caller));
        o.add("filmList", worksOf(mine, "3", caller));
        o.add("smallVideoList", smallVideosOf(mine, caller));
        o.add("dynamicList", dynamicsOf(mine, caller));
        o.add("userList", new JsonArray());
        o.add("photoList", Backend.images(u));
        return o;
    }
}
