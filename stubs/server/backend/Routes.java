/*
 * Stand-in for the app's backend: the routing table of StubServer, one entry per ApiService path
 * (plus the HTML pages the WebViews open). Answers are computed from the stored users' data and
 * the catalog in data.json.
 */
package backend;

import static backend.StubServer.due;
import static backend.StubServer.fail;
import static backend.StubServer.first;
import static backend.StubServer.now;
import static backend.StubServer.o;
import static backend.StubServer.page;
import static backend.StubServer.pick;
import static backend.StubServer.where;

import backend.StubServer.Fail;
import backend.StubServer.Req;
import backend.StubServer.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes builds every answer from the catalog in s.cat and s.data and from the rows in s.table,
 * and it adds no storage of its own. The page sizes are PAGE for posts, comments, follow lists and
 * recommendations, PREVIEW for the level-2 replies shown inline under each comment, and GUIDE_PAGE
 * for guide-book cover lists.
 */
final class Routes {
    static final int PAGE = 10, PREVIEW = 2, GUIDE_PAGE = 12;
    final StubServer s;

    Routes(StubServer s) {
        this.s = s;
        // The constructor only registers handlers, grouped by area, and every handler reads the
        // shared server state when its request arrives.
        account();
        circles();
        schools();
        applications();
        guides();
        home();
    }

    /**
     * Plain registration: whatever the route returns or throws is answered as it stands.
     */
    void r(String path, Route route) { s.routes.put(path, route); }

    /** A route whose result is a Boolean: errors carry result false, never null. */
    void b(String path, Route route) {
        // A Fail that already carries a result goes out unchanged. Any other Fail is rethrown with
        // the same number and message and result false, so Boolean routes such as /circle/focus
        // report false on error.
        r(path, q -> {
            try { return route.call(q); } catch (Fail f) { throw f.result != null ? f : new Fail(f.no, f.getMessage(), false); }
        });
    }

    // ---- account and profile ----

    void account() {
        // The code is zero-padded to six digits, so a draw of 4271 becomes "004271". It is stored
        // with its creation time for useCode, and a second request for the same phone replaces the
        // first code. It is printed to standard output and returned to no one.
        r("/user/getverify", q -> {
            String phone = q.str("phone");
            if (!isPhone(phone)) throw fail(10026, "手机格式不正确");
            String code = String.format("%06d", s.random.nextInt(1000000));
            s.codes.put(phone, new String[]{code, "" + now()});
            System.out.println("SMS code for " + phone + ": " + code);
            return "";
        });
        // The phone format and the duplicate check come before useCode, so a rejected sign-up
        // leaves the code usable. The new user starts with done false, so a later /app/login
        // answers 10018 until /user/adduserinfo is called.
        r("/user/signupapp", q -> {
            String phone = q.str("phone"), password = q.str("password");
            if (!isPhone(phone) || empty(password)) throw fail(10020, "手机格式错误或者密码为空");
            if (first(s.table("users"), "phone", phone) != null) throw fail(10021, "该号码已经注册");
            useCode(phone, q.str("verify_code"), 10017);
            JSONObject u = newUser("phone", phone, "password", password);
            q.login(u);
            return o("user_id", u.get("id"));
        });
        // The phone arrives as phone_num here, not phone. The password is compared as stored. The
        // UID sent is saved as device before login, and /app/userinfo later returns it as
        // mobile_id.
        r("/app/login", q -> {
            String phone = q.str("phone_num");
            if (!isPhone(phone)) throw fail(10026, "手机格式不正确");
            JSONObject u = first(s.table("users"), "phone", phone);
            if (u == null) throw fail(10008, "用户不存在,请先注册");
            if (!u.getString("password").equals(q.str("password"))) throw fail(10023, "密码错误");
            u.put("device", q.str("UID"));
            return login(q, u, phone);
        });
        // An unknown openid creates a user straight away, taking the avatar from headimgurl, and
        // that user's user_name in the login model is the openid.
        r("/app/wechatlogin", q -> {
            String openid = q.str("openid");
            if (empty(openid)) throw fail(10022, "第三方登录失败");
            JSONObject u = first(s.table("users"), "openid", openid);
            if (u == null) u = newUser("openid", openid, "nickname", nz(q.str("nickname")), "sex", q.num("sex"), "avatar", nz(q.str("headimgurl")));
            return login(q, u, openid);
        });
        // The error text tells which check failed: an unregistered phone or an empty password,
        // both under number 10024. The code is consumed only after both checks pass.
        r("/user/resetpasswordphone", q -> {
            String phone = q.str("phone"), password = q.str("password");
            JSONObject u = first(s.table("users"), "phone", phone);
            if (u == null || empty(password)) throw fail(10024, u == null ? "该号码尚未注册" : "密码不能为空");
            useCode(phone, q.str("verify_code"), 10019);
            u.put("password", password);
            return "";
        });
        // The old password must match the stored one exactly. The new password is stored as sent.
        r("/user/resetpassword", q -> {
            JSONObject u = q.user("user_id");
            if (!u.getString("password").equals(q.str("old_password"))) throw fail(10023, "旧密码错误");
            u.put("password", q.str("new_password"));
            return "";
        });
        // Setting done to true here is what lets login return the model instead of failing with
        // 10018.
        b("/user/adduserinfo", q -> {
            JSONObject u = q.user("user_id");
            if (empty(q.str("nickname"))) throw fail(10001, "昵称不能为空");
            u.putAll(o("nickname", q.str("nickname"), "avatar", nz(q.str("avatar")), "sex", q.num("sex"), "ui_level", q.num("ui_level"),
                    "bachelor_major_id", q.num("bachelor_major_id"), "done", true));
            return true;
        });
        // Only the info[...] keys that are present change the row. sex and birthday are trimmed
        // and parsed as Long, so a non-numeric value makes Long.valueOf throw
        // NumberFormatException. The other fields are stored as strings.
        r("/user/modifyuserinfo", q -> {
            JSONObject u = q.user("user_id");
            for (String f : new String[]{"nickname", "signature", "avatar", "sex", "birthday"}) {
                String v = q.str("info[" + f + "]");
                if (v != null) u.put(f, f.equals("sex") || f.equals("birthday") ? (Object) Long.valueOf(v.trim()) : v);
            }
            return "";
        });
        // The user must exist, but the avatar field is not changed here. Only the stored file's
        // URL from s.store is returned, as img_url.
        r("/user/uploadavatar", q -> {
            q.user("user_id");
            byte[] file = q.files.get("file");
            if (file == null || file.length == 0) throw fail(10001, "没有上传文件");
            return o("img_url", s.store(file));
        });
        // An unknown user still gets a data object, holding GuidemarkLikeCount 0. For a known user
        // the route adds the counts of posts and liked guide books, the followed circle ids and
        // intention major ids joined with commas, the stored preference as a JSON string ("" when
        // none), and the bachelor major's child_name ("" when the id is not in the tree).
        r("/app/userinfo", q -> {
            JSONObject u = s.row("users", q.num("user_id"));
            if (u == null) throw new Fail(10008, "用户不存在", o("GuidemarkLikeCount", 0));
            int id = u.getIntValue("id");
            JSONObject[] m = child("bachelorMajors", u.getIntValue("bachelor_major_id"));
            JSONObject info = pick(u, "id", "nickname", "avatar", "sex", "ui_level", "bachelor_major_id", "phone");
            info.putAll(o("user_name", userName(u), "is_admin", 0, "active", 1, "intention_major_ids", join(u.getJSONArray("majors")),
                    "intention_circle_ids", join(s.targets("circle", id)), "preference", u.containsKey("pref") ? u.getJSONObject("pref").toJSONString() : "",
                    "TipsCount", s.rows("posts", "user_id", id).size(), "GuidemarkLikeCount", s.targets("guide", id).size(),
                    "BachelorMajorName", m == null ? "" : m[1].get("child_name"), "mobile_id", nz(u.getString("device"))));
            return info;
        });
        r("/user/getbachelormajors", q -> s.data.get("bachelorMajors"));
        // The id must name a child in the bachelorMajors tree, so 0 or an unknown id fails with
        // 10001.
        b("/user/updateBachelorId", q -> {
            JSONObject u = q.user("user_id");
            if (child("bachelorMajors", q.num("bachelor_major_id")) == null) throw fail(10001, "专业不存在");
            u.put("bachelor_major_id", q.num("bachelor_major_id"));
            return true;
        });
    }

    /**
     * The defaults give every field that other routes read a value, such as majors for join and
     * intention and scores for score(). Alternating key-value pairs in kv then override them, for
     * example ("phone", phone, "password", password). The id that later code reads comes from the
     * row that s.insert returns.
     */
    JSONObject newUser(Object... kv) {
        JSONObject u = o("phone", "", "openid", "", "password", "", "nickname", "", "avatar", "", "sex", 0, "ui_level", 0, "signature", "",
                "bachelor_major_id", 0, "done", false, "majors", new JSONArray(), "scores", new JSONObject(), "create_time", now());
        u.putAll(o(kv));
        return s.insert("users", u);
    }

    /** Starts a session; a user whose profile is not filled in gets 10018 with the same model. */
    Object login(Req q, JSONObject u, String userName) {
        // The session starts before the done check, so a user who gets 10018 is already logged in,
        // and the Fail carries the same model as a success would.
        q.login(u);
        JSONObject m = pick(u, "nickname", "sex", "avatar", "ui_level", "signature", "birthday");
        m.putAll(o("user_id", u.get("id"), "user_name", userName, "brithday", u.get("birthday")));
        if (!u.getBooleanValue("done")) throw new Fail(10018, "请完善个人信息", m);
        return m;
    }

    /**
     * Fails when no code was requested, when the code differs, or when more than 600 units of
     * now() have passed since it was issued. Only a success removes the code, so each code works
     * once, and wrong guesses leave it in place.
     */
    void useCode(String phone, String code, int errNo) {
        String[] c = s.codes.get(phone);
        if (c == null || !c[0].equals(code) || now() - Long.parseLong(c[1]) > 600) throw fail(errNo, "验证码不正确或者超时");
        s.codes.remove(phone);
    }

    // ---- circles, posts, comments, follows ----

    void circles() {
        // Catalog circles with a nonzero parent_id are children. Those the user follows go into
        // focus_circles, and each top-level circle lists all of its children. A parent's
        // focus_counts adds up its children's follower counts: children followed by 3 and 2 users
        // give 5, with circle_count 2.
        r("/circle/list", q -> {
            int uid = q.num("user_id");
            List<JSONObject> focus = new ArrayList<>(), parents = new ArrayList<>();
            for (JSONObject c : s.cat("circles")) {
                if (c.getIntValue("parent_id") != 0) {
                    if (s.has("circle", c.get("id"), uid)) focus.add(circleRow(c));
                    continue;
                }
                List<JSONObject> children = new ArrayList<>();
                int followers = 0;
                for (JSONObject k : where(s.cat("circles"), "parent_id", c.get("id"))) {
                    children.add(circleRow(k));
                    followers += s.holders("circle", k.get("id")).size();
                }
                parents.add(o("id", c.get("id"), "name", c.get("name"), "focus_counts", followers, "logo_url", c.get("logo_url"),
                        "circle_count", children.size(), "childCircle", children));
            }
            return o("focus_circles", focus, "parent_circle", parents);
        });
        // focus=1 follows and any other value unfollows. q.user supplies the user row for user_id.
        b("/circle/focus", q -> {
            JSONObject c = circle(q);
            s.mark("circle", c.get("id"), q.user("user_id").getIntValue("id"), q.num("focus") == 1);
            return true;
        });
        // Posts come newest first, one PAGE per page. The counts in circleInfo are sent as
        // strings, and postInfo is null rather than an empty list when the page has no posts.
        r("/circle/circlepost", q -> {
            JSONObject c = circle(q);
            Object id = c.get("id");
            int uid = q.num("user_id");
            List<JSONObject> list = posts(page(newest(s.rows("posts", "circle_id", id)), q.num("page"), PAGE), uid);
            JSONObject info = o("id", "" + id, "parent_id", "" + c.get("parent_id"), "name", c.get("name"),
                    "focus_counts", "" + s.holders("circle", id).size(), "detail", c.get("detail"), "logo_url", c.get("logo_url"),
                    "background_url", c.get("background_url"), "create_time", "0", "updated_at", "0", "has_circle", s.has("circle", id, uid),
                    "post_count", "" + s.rows("posts", "circle_id", id).size());
            return o("circleInfo", info, "postInfo", list.isEmpty() ? null : list);
        });
        r("/circle/hotpost", q -> {
            List<JSONObject> all = newest(s.table("posts"));
            // The list is already newest first, and List.sort is stable, so posts with equal
            // ranking_score (likes*2+comments) stay newest first. A post with 3 likes and 1
            // comment scores 7 and goes ahead of one with 2 likes and 2 comments, which scores 6.
            all.sort((a, b) -> postView(b, 0).getIntValue("ranking_score") - postView(a, 0).getIntValue("ranking_score"));
            return posts(page(all, q.num("page"), PAGE), q.num("user_id"));
        });
        // Only uploads whose form key starts with circle_files and that are not empty become
        // images. A post needs non-blank text or at least one image.
        b("/circle/savepost", q -> {
            JSONObject u = q.user("user_id"), c = circle(q);
            List<String> images = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : q.files.entrySet())
                if (f.getKey().startsWith("circle_files") && f.getValue().length > 0) images.add(s.store(f.getValue()));
            String text = nz(q.str("circle_content"));
            if (text.trim().isEmpty() && images.isEmpty()) throw fail(10001, "内容不能为空");
            s.insert("posts", o("user_id", u.get("id"), "circle_id", c.get("id"), "content", text, "imgs", images, "create_time", now()));
            return true;
        });
        b("/post/like", q -> {
            JSONObject p = post(q.num("post_id"));
            s.mark("like", p.get("id"), q.user("user_id").getIntValue("id"), q.num("like") == 1);
            return true;
        });
        // The detail always carries the first page of level-1 comments. Each of those already
        // inlines up to PREVIEW replies through comment().
        r("/circle/postdetail", q -> {
            JSONObject p = post(q.num("post_id")), d = postView(p, q.num("user_id"));
            List<JSONObject> likers = new ArrayList<>();
            for (int id : s.holders("like", p.get("id"))) likers.add(who(id));
            d.put("likeUsers", likers);
            d.put("commentList", comments(page(level1(p), 1, PAGE)));
            return d;
        });
        // Pages follow page() numbering, in which the detail route above asks for page 1 as the
        // first page.
        r("/circle/postcommentlist", q -> comments(page(level1(post(q.num("post_id"))), q.num("page"), PAGE)));
        // Returns only the replies that comment() did not inline. With 5 replies this gives the
        // 3rd to the 5th, and with 1 or 2 replies it gives an empty list.
        r("/circle/postcommentlittlesonlist", q -> {
            List<JSONObject> all = replies(q.num("comment_id"));
            return all.subList(Math.min(PREVIEW, all.size()), all.size());
        });
        // belong_to 0 makes a top-level comment. Any other value must name an existing top-level
        // comment, so replying to a reply fails. The answer is the new comment's view for a
        // top-level comment, and for a reply it is the parent's whole reply list.
        r("/circle/savecomment", q -> {
            JSONObject u = q.user("user_id"), p = post(q.num("post_id"));
            String text = nz(q.str("content"));
            int belong = q.num("belong_to");
            JSONObject parent = s.row("comments", belong);
            if (text.trim().isEmpty()) throw fail(10001, "评论内容不能为空");
            if (belong != 0 && (parent == null || parent.getIntValue("belong_to") != 0)) throw fail(10001, "评论不存在");
            JSONObject c = s.insert("comments", o("post_id", p.get("id"), "user_id", u.get("id"), "belong_to", belong,
                    "reply_to", q.num("reply_to_author"), "content", text, "create_time", now()));
            return belong == 0 ? comment(c) : replies(belong);
        });
        // user_id names the profile being viewed, and q.viewer() names who is looking. focusStatus
        // tells whether the viewer follows this user, and liked flags on the posts are computed
        // for the viewer.
        r("/app/otheruserinfo", q -> {
            JSONObject u = q.user("user_id");
            int uid = u.getIntValue("id"), viewer = q.viewer();
            JSONObject info = pick(u, "id", "nickname", "avatar", "signature", "sex");
            info.put("focusStatus", s.has("follow", uid, viewer));
            List<JSONObject> list = posts(page(newest(s.rows("posts", "user_id", uid)), q.num("page"), PAGE), viewer);
            return o("userinfo", info, "postinfo", list.isEmpty() ? null : list);
        });
        // action=1 lists the session user's own posts newest first. Any other value lists liked
        // posts, each added at the front, so they come in the reverse of the order s.targets
        // gives.
        r("/post/postilikeorsent", q -> {
            int me = q.meOrFail(null).getIntValue("id");
            List<JSONObject> all = new ArrayList<>();
            if (q.num("action") == 1) all = newest(s.rows("posts", "user_id", me));
            else for (int id : s.targets("like", me)) all.add(0, s.row("posts", id));
            List<JSONObject> list = posts(page(all, q.num("page"), PAGE), me);
            return list.isEmpty() ? null : list;
        });
        // The mark key joins type and targetId, for example "2-15", so one reporter can report
        // each target once. A false result from s.mark is taken as an earlier report and refused
        // with 10006.
        r("/report/handle", q -> {
            JSONObject reporter = q.user("reportId");
            if (!s.mark("report", q.num("type") + "-" + q.num("targetId"), reporter.getIntValue("id"), true)) throw fail(10006, "您已经举报过了");
            s.insert("reports", o("reporter", reporter.get("id"), "reported", q.num("bereportedId"), "type", q.num("type"),
                    "target", q.num("targetId"), "msg", nz(q.str("msg")), "create_time", now()));
            return "";
        });
        // The follower comes from the session and the followed user from user_id. action=1 follows
        // and any other value unfollows.
        b("/app/focususer", q -> {
            int me = q.meOrFail(null).getIntValue("id"), target = q.user("user_id").getIntValue("id");
            if (me == target) throw fail(10001, "不能关注自己");
            s.mark("follow", target, me, q.num("action") == 1);
            return true;
        });
        // tab=1 pages through the users whom user_id follows, and any other tab pages through that
        // user's followers. focus_status tells whether the viewer follows each listed user.
        r("/app/userinfo/hefocus", q -> {
            int uid = q.user("user_id").getIntValue("id"), viewer = q.viewer();
            List<JSONObject> list = new ArrayList<>();
            for (int id : page(q.num("tab") == 1 ? s.targets("follow", uid) : s.holders("follow", uid), q.num("page"), PAGE)) {
                JSONObject x = pick(s.row("users", id), "nickname", "signature", "avatar");
                x.putAll(o("user_id", id, "focus_status", s.has("follow", id, viewer)));
                list.add(x);
            }
            return list.isEmpty() ? null : list;
        });
    }

    JSONObject circle(Req q) {
        JSONObject c = first(s.cat("circles"), "id", q.num("circle_id"));
        if (c == null) throw fail(10001, "圈子不存在");
        return c;
    }

    /**
     * The counts go out as strings here, while /circle/list's parent rows give focus_counts as a
     * number.
     */
    JSONObject circleRow(JSONObject c) {
        return o("id", c.get("id"), "name", c.get("name"), "focus_counts", "" + s.holders("circle", c.get("id")).size(),
                "logo_url", c.get("logo_url"), "post_count", "" + s.rows("posts", "circle_id", c.get("id")).size());
    }

    JSONObject post(int id) {
        JSONObject p = s.row("posts", id);
        if (p == null) throw fail(10001, "帖子不存在");
        return p;
    }

    List<JSONObject> posts(List<JSONObject> list, int viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : list) out.add(postView(p, viewer));
        return out;
    }

    /** One post under every key its readers use (HotTopic, TopicCommentDetail, PraiseArticle, UserPost.PostInfo). */
    JSONObject postView(JSONObject p, int viewer) {
        Object id = p.get("id");
        int likes = s.holders("like", id).size(), comments = s.rows("comments", "post_id", id).size();
        boolean liked = s.has("like", id, viewer);
        JSONObject author = who(p.getIntValue("user_id")), c = first(s.cat("circles"), "id", p.get("circle_id"));
        return o("id", id, "circle_id", p.get("circle_id"), "circle_name", c.get("name"), "post_content", p.get("content"), "content", p.get("content"),
                "imgurl", p.get("imgs"), "img_url", p.get("imgs"), "like_count", likes, "comment_count", comments, "reply_count", comments,
                "has_like", liked, "haslike", liked, "ranking_score", likes * 2 + comments, "is_delete", 0, "create_time", p.get("create_time"),
                "userList", author, "userlist", author, "authorinfo", author);
    }

    /**
     * A user id with no row gives empty nickname and avatar instead of failing. replies() relies
     * on this when reply_to is 0.
     */
    JSONObject who(int id) {
        JSONObject u = s.row("users", id);
        return o("id", id, "user_id", id, "nickname", u == null ? "" : u.get("nickname"), "avatar", u == null ? "" : u.get("avatar"));
    }

    /**
     * Only top-level comments (belong_to 0) are kept, newest first.
     */
    List<JSONObject> level1(JSONObject post) { return newest(where(s.rows("comments", "post_id", post.get("id")), "belong_to", 0)); }

    List<JSONObject> comments(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list) out.add(comment(c));
        return out;
    }

    /**
     * littlesonhas_more is true when the comment has more than PREVIEW replies, and LittleSon
     * holds the first PREVIEW of them. The rest come from /circle/postcommentlittlesonlist.
     */
    JSONObject comment(JSONObject c) {
        List<JSONObject> sons = replies(c.getIntValue("id"));
        JSONObject a = who(c.getIntValue("user_id"));
        return o("id", c.get("id"), "belong_to", 0, "author_id", a.get("id"), "author_name", a.get("nickname"), "author_avatar", a.get("avatar"),
                "reply_to_author", "", "post_id", c.get("post_id"), "content", c.get("content"), "create_time", c.get("create_time"), "described", "",
                "littlesonhas_more", sons.size() > PREVIEW, "LittleSon", sons.subList(0, Math.min(PREVIEW, sons.size())));
    }

    /** Level-2 replies under a comment, oldest first. */
    List<JSONObject> replies(int comment) {
        // Replies keep the order s.rows gives, and reply_to_author_name comes from who(), so an
        // unknown reply_to gives "".
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.rows("comments", "belong_to", comment)) {
            JSONObject a = who(c.getIntValue("user_id"));
            out.add(o("id", c.get("id"), "belong_to", comment, "author_id", a.get("id"), "author_name", a.get("nickname"), "author_avatar", a.get("avatar"),
                    "post_id", c.get("post_id"), "content", c.get("content"), "create_time", c.get("create_time"),
                    "reply_to_author_name", who(c.getIntValue("reply_to")).get("nickname")));
        }
        return out;
    }

    // ---- schools, programs, majors, preferences ----

    void schools() {
        // The book entries give name and page_id, and /postschool.html serves each one by that
        // page_id. The students count is sent as a string under data.
        r("/school/getsingleschool", q -> {
            JSONObject sc = school(q.num("school_id"));
            JSONObject m = pick(sc, "school_id", "name_chinese", "name_english", "city", "state", "background_url", "logo_url", "climate_describe", "latitude", "longitude");
            List<JSONObject> books = new ArrayList<>();
            for (JSONObject b : list(sc, "books")) books.add(pick(b, "name", "page_id"));
            m.putAll(o("data", "" + sc.get("students"), "schoolRank", sc.get("ranks"), "schoolInfoBooks", books));
            return m;
        });
        // Programs are sorted by major_rank ascending. Each major_id is looked up in the majors
        // tree for its Chinese and English names, and every row carries the same rank source.
        r("/school/ranking", q -> {
            JSONObject sc = school(q.num("school_id")), src = s.data.getJSONObject("rankSource");
            List<JSONObject> majors = new ArrayList<>();
            for (JSONObject p : sorted(programsOf(sc), "major_rank")) {
                JSONObject[] m = child("majors", p.getIntValue("major_id"));
                majors.add(o("rank", p.get("major_rank"), "chinese_name", m[1].get("child_name"), "english_name", m[1].get("name_english"),
                        "source_name", src.get("source_name"), "rank_source_year", src.get("year")));
            }
            return o("schoolRank", sc.get("ranks"), "majorRank", majors);
        });
        r("/school/statistics", q -> o("schoolStats", school(q.num("school_id")).get("stats")));
        r("/school/weather", q -> weather(school(q.num("school_id"))));
        // Groups follow the order of the parent majors in the catalog. A program joins the group
        // whose childMajor list has its major_id, and parents with no programs at this school are
        // left out.
        r("/program/schoolprogramlist", q -> {
            JSONObject sc = school(q.num("school_id"));
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject parent : s.cat("majors")) {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject p : programsOf(sc))
                    if (first(list(parent, "childMajor"), "child_id", p.get("major_id")) != null)
                        list.add(o("id", p.get("program_id"), "major_name", p.get("name_chinese"), "major_name_eng", p.get("name_english")));
                if (!list.isEmpty()) groups.add(o("parent_major_name", parent.get("parent_name"), "programlist", list));
            }
            return groups;
        });
        r("/program/programranklist", q -> {
            // major_id only has to be present to switch on major mode. Without it no programs are
            // listed and each row's major_rank is 0.
            boolean byMajor = q.str("major_id") != null;
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject sc : s.cat("schools")) {
                // The repeated preferences[region][] values are joined with commas, so fits()
                // treats them like a stored area list.
                if (!fits(sc, String.join(",", q.all("preferences[region][]")), q.str("preferences[climate]"), q.str("preferences[school_scale]"))) continue;
                List<JSONObject> progs = sorted(byMajor ? where(programsOf(sc), "major_id", q.num("major_id")) : new ArrayList<JSONObject>(), "major_rank");
                if (byMajor && progs.isEmpty()) continue;
                JSONObject row = pick(sc, "school_id", "name_chinese", "name_english", "name_abridge", "logo_url", "background_url", "city", "state",
                        "region_id", "climate_id", "country_id", "school_rank");
                // In major mode progs is sorted, so the first entry carries the school's best,
                // that is smallest, major_rank.
                row.putAll(o("major_rank", progs.isEmpty() ? 0 : progs.get(0).get("major_rank"), "source_name", s.data.getJSONObject("rankSource").get("source_name")));
                if (byMajor) {
                    List<JSONObject> list = new ArrayList<>();
                    for (JSONObject p : progs) list.add(pick(p, "program_id", "major_id", "name_chinese", "name_english", "name_abridge"));
                    row.put("programList", list);
                }
                rows.add(row);
            }
            // rank=1 orders rows by major_rank only in major mode, and otherwise by school_rank,
            // ascending.
            return sorted(rows, byMajor && q.num("rank") == 1 ? "major_rank" : "school_rank");
        });
        // The user comes from the user_id parameter and may be null, which makes every user_score
        // 0. The route below uses the session user and asks for the full list of terms.
        r("/program/getsingleprogram", q -> programDetail(q.num("program_id"), s.row("users", q.num("user_id")), false));
        r("/program/getsingleprogramnew", q -> programDetail(q.num("program_id"), q.me(), true));
        r("/program/programrecommendquery", q -> recommend(q, null));
        // The search key is trimmed and lower-cased. recommend matches it against the school's
        // Chinese, English and short names joined together and lower-cased.
        r("/search/schoolrecommend", q -> recommend(q, nz(q.str("key")).trim().toLowerCase()));
        r("/major/majorlist", q -> s.data.get("majors"));
        r("/major/seniorrecommend", q -> {
            JSONObject u = q.user("user_id");
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            int seniors = 0;
            // A senior here is any other user with the same nonzero bachelor major and at least
            // one intention major. When the requesting user's bachelor_major_id is 0 nobody
            // counts, the list comes back empty, and no division takes place.
            for (JSONObject o : s.table("users"))
                if (o != u && u.getIntValue("bachelor_major_id") != 0 && o.getIntValue("bachelor_major_id") == u.getIntValue("bachelor_major_id")
                        && !o.getJSONArray("majors").isEmpty()) {
                    seniors++;
                    for (Object m : o.getJSONArray("majors")) counts.merge((Integer) m, 1, Integer::sum);
                }
            List<JSONObject> out = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                JSONObject[] m = child("majors", e.getKey());
                // percentage is the share of seniors who chose the major, rounded down by integer
                // division: 2 of 3 seniors gives 66.
                out.add(o("major_recommend_id", e.getKey(), "parent_id", m[0].get("parent_id"), "name", m[1].get("child_name"),
                        "major_image", m[0].get("major_icon_image"), "percentage", e.getValue() * 100 / seniors));
            }
            // The sort is stable, so majors with equal percentages stay in the order they were
            // first seen.
            out.sort((a, b) -> b.getIntValue("percentage") - a.getIntValue("percentage"));
            return out;
        });
        r("/user/addintentionmajor", q -> {
            JSONObject u = q.user("user_id");
            JSONArray ids = new JSONArray();
            // Blank items are skipped and duplicates are dropped, keeping the first position. The
            // list replaces the user's majors only after every id has passed the check, so one
            // unknown id leaves the old list in place. A non-numeric id makes Integer.parseInt
            // throw.
            for (String id : nz(q.str("major_ids")).split(",")) {
                if (id.trim().isEmpty()) continue;
                if (child("majors", Integer.parseInt(id.trim())) == null) throw fail(10001, "专业不存在");
                if (!ids.contains(Integer.valueOf(id.trim()))) ids.add(Integer.valueOf(id.trim()));
            }
            u.put("majors", ids);
            return intention(u);
        });
        r("/common/likeshow", q -> s.data.get("likeshow"));
        // This stores the preference that recommend() reads: area, climate and schoolScale filter
        // schools, semester picks the term, tuition filters programs, score turns on fit ordering
        // and rank picks the sort key.
        b("/user/setpreference", q -> {
            q.user("user_id").put("pref", o("score", q.num("score"), "rank", q.num("rank"), "semester", q.num("semester"), "area", q.str("area"),
                    "climate", q.str("climate"), "schoolScale", q.str("schoolScale"), "tuition", q.str("tuition")));
            return true;
        });
    }

    JSONObject school(int id) {
        JSONObject sc = first(s.cat("schools"), "school_id", id);
        if (sc == null) throw fail(10001, "学校不存在");
        return sc;
    }

    JSONObject program(int id) {
        JSONObject p = first(s.cat("programs"), "program_id", id);
        if (p == null) throw fail(10001, "项目不存在");
        return p;
    }

    List<JSONObject> programsOf(JSONObject school) { return where(s.cat("programs"), "school_id", school.get("school_id")); }

    /** {program, semester} of a school_program_semester id, or null. */
    JSONObject[] term(int id) {
        for (JSONObject p : s.cat("programs")) {
            JSONObject t = first(list(p, "semesters"), "id", id);
            if (t != null) return new JSONObject[]{p, t};
        }
        return null;
    }

    /** The program's semester with the nearest deadline, of the given kind (0 = any), or null. */
    JSONObject nextTerm(JSONObject p, int semester) {
        JSONObject best = null;
        for (JSONObject t : list(p, "semesters"))
            if ((semester == 0 || t.getIntValue("semester") == semester) && (best == null || due(t.getString("due")) < due(best.getString("due")))) best = t;
        return best;
    }

    /**
     * The term name comes from the likeshow semester table, looked up by the term's semester code
     * as a string.
     */
    String termName(JSONObject t) { return s.data.getJSONObject("likeshow").getJSONObject("semester").getString(t.getString("semester")); }

    JSONObject programDetail(int id, JSONObject user, boolean options) {
        JSONObject p = program(id), sc = school(p.getIntValue("school_id")), next = nextTerm(p, 0);
        JSONObject info = pick(p, "college", "level_abridge_name", "level_english_name", "tuition");
        info.put("name", p.get("degree"));
        // Without options, only the nearest term is shown, as due_date and apply_term. With
        // options, every term is listed, sorted by due date.
        if (!options) info.putAll(o("due_date", due(next.getString("due")), "apply_term", termName(next)));
        else {
            List<JSONObject> terms = new ArrayList<>();
            for (JSONObject t : list(p, "semesters")) terms.add(o("apply_term_id", t.get("id"), "apply_term", termName(t), "due_date", due(t.getString("due"))));
            info.put("select_option", sorted(terms, "due_date"));
        }
        JSONObject prog = pick(p, "program_id", "name_chinese", "name_english", "name_abridge", "major_rank");
        prog.put("program_application_fee", p.get("fee"));
        return o("apply_info", info, "brief", p.get("brief"), "assess", p.get("assess"), "apply_url", p.get("apply_url"),
                "schoolInfo", pick(sc, "school_id", "name_chinese", "name_english", "name_abridge", "logo_url", "background_url"),
                "apply_condition", conditions(p, user), "program", prog);
    }

    /** The program's requirements with the user's sums of the matching exam items. */
    List<JSONObject> conditions(JSONObject p, JSONObject user) {
        // Only the catalog conditions named in the program's require object are listed, each with
        // the program's required score.
        List<JSONObject> out = new ArrayList<>();
        JSONObject need = p.getJSONObject("require");
        for (JSONObject c : s.cat("conditions")) {
            if (!need.containsKey(c.getString("name"))) continue;
            double mine = 0;
            // user_score adds up the user's scores over the condition's exam items. With items
            // scored 25 and 27 and a third item missing, it is 52.
            for (Object item : c.getJSONArray("items")) mine += score(user, item);
            out.add(o("name", c.get("name"), "school_score", need.get(c.getString("name")), "user_score", mine, "max_score", c.get("max_score")));
        }
        return out;
    }

    /**
     * Scores are kept under the exam item id as a string key. A null user or a missing score gives
     * 0.
     */
    double score(JSONObject user, Object examItem) { return user == null ? 0 : user.getJSONObject("scores").getDoubleValue("" + examItem); }

    /** Schools with programs in major_id that suit the user's stored preference, one page; null past the end. */
    Object recommend(Req q, String key) {
        // A user without a stored preference gets an empty one, so every filter accepts, semester
        // 0 accepts any term, and score 0 turns on fit ordering.
        JSONObject u = q.user("user_id"), pref = u.containsKey("pref") ? u.getJSONObject("pref") : new JSONObject();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject sc : s.cat("schools")) {
            if (!fits(sc, pref.getString("area"), pref.getString("climate"), pref.getString("schoolScale"))) continue;
            if (key != null && !(sc.getString("name_chinese") + sc.getString("name_english") + sc.getString("name_abridge")).toLowerCase().contains(key)) continue;
            List<JSONObject> list = new ArrayList<>();
            int fit = 0, best = Integer.MAX_VALUE;
            for (JSONObject p : where(programsOf(sc), "major_id", q.num("major_id"))) {
                JSONObject t = nextTerm(p, pref.getIntValue("semester"));
                // A program is listed only when it has a term of the preferred semester and its
                // tuition falls in one of the preferred tuition ranges.
                if (t == null || !inRange(pref.getString("tuition"), "tuitionRanges", p.getIntValue("tuition"))) continue;
                JSONObject item = pick(p, "program_id", "name_chinese", "name_english", "name_abridge", "major_id");
                // has_program tells whether the user already applies for this exact term, matched
                // on sps_id.
                item.putAll(o("has_program", !where(s.rows("apps", "user_id", u.get("id")), "sps_id", t.get("id")).isEmpty(),
                        "due_date", due(t.getString("due")), "school_program_semester_id", t.get("id")));
                list.add(item);
                best = Math.min(best, p.getIntValue("major_rank"));
                boolean meets = true;
                for (JSONObject c : conditions(p, u)) meets &= c.getDoubleValue("user_score") >= c.getDoubleValue("school_score");
                // fit becomes 1 when the user's scores meet every listed requirement of at least
                // one program.
                if (meets) fit = 1;
            }
            if (list.isEmpty()) continue;
            JSONObject row = pick(sc, "school_id", "name_chinese", "name_english", "name_abridge", "logo_url", "background_url", "climate_id", "region_id", "school_rank");
            // fit is stored as -fit only when the preferred score is 0. The ascending sort then
            // puts schools with a fitting program (-1) first, and otherwise every row gets 0 and
            // only rank order counts.
            row.putAll(o("major_rank", best, "program_list", list, "fit", pref.getIntValue("score") == 0 ? -fit : 0));
            rows.add(row);
        }
        // score preference 0: programs whose requirements the user's scores meet first; then school or program rank
        List<JSONObject> order = sorted(sorted(rows, pref.getIntValue("rank") == 1 ? "major_rank" : "school_rank"), "fit");
        // fit only drives the sort and is removed before the rows are sent.
        for (JSONObject row : order) row.remove("fit");
        List<JSONObject> list = page(order, q.num("page"), PAGE);
        return list.isEmpty() ? null : list;
    }

    /** Region and climate id lists and a school-scale range list; "0" or nothing means any. */
    boolean fits(JSONObject sc, String regions, String climates, String scales) {
        // A region or climate list matches when it contains the school's id as a string, such as
        // "3" in "1,3". The scale list is checked against the school's student count through
        // scaleRanges.
        return (any(regions) || Arrays.asList(regions.split(",")).contains(sc.getString("region_id")))
                && (any(climates) || Arrays.asList(climates.split(",")).contains(sc.getString("climate_id")))
                && inRange(scales, "scaleRanges", sc.getIntValue("students"));
    }

    /**
     * Each id names a [low, high) pair in the table. With "2,3", ranges [0,5000) and [5000,20000),
     * and a value of 12000, the check passes on range 3. An id that is not in the table is
     * skipped.
     */
    boolean inRange(String ids, String table, int value) {
        if (any(ids)) return true;
        for (String id : ids.split(",")) {
            JSONArray r = s.data.getJSONObject(table).getJSONArray(id.trim());
            if (r != null && r.getIntValue(0) <= value && value < r.getIntValue(1)) return true;
        }
        return false;
    }

    /**
     * Null, blank, or any list that contains a "0" item, such as "0,3", matches everything.
     */
    static boolean any(String ids) { return ids == null || ids.trim().isEmpty() || Arrays.asList(ids.split(",")).contains("0"); }

    /** {parent, child} of a child major id in the "majors" or "bachelorMajors" tree, or null. */
    JSONObject[] child(String tree, int id) {
        // Returns the first parent, in catalog order, whose childMajor list holds the id.
        for (JSONObject parent : s.cat(tree)) {
            JSONObject c = first(list(parent, "childMajor"), "child_id", id);
            if (c != null) return new JSONObject[]{parent, c};
        }
        return null;
    }

    List<JSONObject> intention(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (Object id : u.getJSONArray("majors")) {
            JSONObject[] m = child("majors", (Integer) id);
            // Both image keys take the parent major's icon.
            JSONObject x = pick(m[1], "name_english", "abbreviation", "major_description");
            x.putAll(o("id", id, "parent_id", m[0].get("parent_id"), "name", m[1].get("child_name"), "major_icon_image", m[0].get("major_icon_image"),
                    "major_background_image", m[0].get("major_icon_image")));
            out.add(x);
        }
        return out;
    }

    // ---- applications, exams, materials, notes, preparation ----

    void applications() {
        r("/manager/index", q -> {
            JSONObject u = q.user("user_id");
            List<JSONObject> all = new ArrayList<>();
            int done = 0, total = 0;
            // totalCount counts the material rows of all the user's applications, and submitCount
            // counts those with state 1.
            for (JSONObject a : s.rows("apps", "user_id", u.get("id"))) {
                JSONObject p = program(a.getIntValue("program_id"));
                all.add(o("user_applying_program_id", a.get("id"), "class_id", a.get("class_id"), "due_date", a.get("due_date"),
                        "programInfo", programInfo(p), "schoolInfo", schoolInfo(p)));
                total += s.rows("mats", "app_id", a.get("id")).size();
                done += where(s.rows("mats", "app_id", a.get("id")), "state", 1).size();
            }
            // Passing true makes fastjson keep insertion order, so exam groups keep their catalog
            // order.
            JSONObject exams = new JSONObject(true);
            for (Map.Entry<String, Object> g : s.data.getJSONObject("exams").entrySet()) {
                List<JSONObject> items = new ArrayList<>();
                for (Object e : (JSONArray) g.getValue()) {
                    JSONObject x = pick((JSONObject) e, "id", "name", "max_score");
                    x.put("score", score(u, x.get("id")));
                    items.add(x);
                }
                exams.put(g.getKey(), items);
            }
            // class_id 3 marks the ideal, 2 the matching and 1 the guarantee programs.
            // allApplyingProgram is null when there are none, while the three lists are empty
            // lists.
            return o("submitCount", done, "totalCount", total, "intentionMajor", intention(u), "allApplyingProgram", all.isEmpty() ? null : all,
                    "idealProgram", where(all, "class_id", 3), "matchingProgram", where(all, "class_id", 2), "guaranteeProgram", where(all, "class_id", 1),
                    "exam", exams);
        });
        r("/user/updateuserexam", q -> {
            JSONObject scores = q.user("user_id").getJSONObject("scores");
            // Only parameters named score[<id>] are read. The scores object is changed in place,
            // so items handled before an unknown id stay saved when the route fails.
            for (Map.Entry<String, List<String>> e : q.params.entrySet()) {
                Matcher m = Pattern.compile("score\\[(\\d+)\\]").matcher(e.getKey());
                if (!m.matches()) continue;
                boolean known = false;
                for (Object g : s.data.getJSONObject("exams").values()) known |= first(list((JSONArray) g), "id", m.group(1)) != null;
                if (!known) throw fail(10001, "考试项目不存在");
                String v = e.getValue().get(0).trim();
                // An empty value deletes the score, which score() then reads as 0. Any other value
                // must parse as a double.
                if (v.isEmpty()) scores.remove(m.group(1));
                else scores.put(m.group(1), Double.parseDouble(v));
            }
            return "";
        });
        r("/applyingProgram/classify", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : where(s.rows("apps", "user_id", q.user("user_id").get("id")), "class_id", q.num("class"))) {
                JSONObject p = program(a.getIntValue("program_id"));
                List<JSONObject> mats = s.rows("mats", "app_id", a.get("id"));
                out.add(o("state", a.get("state"), "user_applying_program_id", a.get("id"), "due_date", a.get("due_date"),
                        "mustSchoolProgramMaterialCount", mats.size(), "userSubmitMustMaterialCount", where(mats, "state", 1).size(),
                        "programInfo", programInfo(p), "schoolInfo", schoolInfo(p)));
            }
            return out;
        });
        b("/user/addapplyingprogram", q -> {
            JSONObject u = q.user("user_id");
            List<JSONObject[]> terms = new ArrayList<>();
            // Every id is resolved before anything is inserted, so one unknown or blank id adds no
            // applications at all.
            for (String id : nz(q.str("school_program_semester_ids")).split(",")) {
                JSONObject[] t = id.trim().isEmpty() ? null : term(Integer.parseInt(id.trim()));
                if (t == null) throw fail(10001, "申请项目不存在");
                terms.add(t);
            }
            for (JSONObject[] t : terms) {
                // A term the user already applies for is skipped, and so is a repeated id in the
                // same request, because its first copy was just inserted.
                if (!where(s.rows("apps", "user_id", u.get("id")), "sps_id", t[1].get("id")).isEmpty()) continue;
                JSONObject a = s.insert("apps", o("user_id", u.get("id"), "sps_id", t[1].get("id"), "program_id", t[0].get("program_id"),
                        "class_id", q.num("class_id"), "state", 0, "due_date", due(t[1].getString("due")), "create_time", now()));
                // Each application gets a row in state 0 for every material the program lists.
                // These rows are what the material counts and /user/fulfilmaterial work on.
                for (Object m : t[0].getJSONArray("materials")) s.insert("mats", o("app_id", a.get("id"), "material_id", m, "state", 0));
            }
            return true;
        });
        b("/user/deleteapplyingprogram", q -> {
            JSONObject a = own(q, s.row("apps", q.num("id")), "申请");
            // The application's material rows are removed together with it.
            s.table("apps").remove(a);
            s.table("mats").removeAll(s.rows("mats", "app_id", a.get("id")));
            return true;
        });
        b("/user/applyingProgramState/update", q -> {
            JSONObject a = own(q, s.row("apps", q.num("user_applying_program_id")), "申请");
            if (q.num("state") < 0 || q.num("state") > 3) throw fail(10001, "状态不正确");
            a.put("state", q.num("state"));
            return true;
        });
        r("/user/getusermaterials", q -> {
            JSONObject a = own(q, s.row("apps", q.num("user_applying_program_id")), "申请"), p = program(a.getIntValue("program_id"));
            Set<Object> applicants = new HashSet<>();
            // apply_number counts distinct users with an application to any program of the same
            // school, not only this program.
            for (JSONObject o : s.table("apps")) if (program(o.getIntValue("program_id")).get("school_id").equals(p.get("school_id"))) applicants.add(o.get("user_id"));
            List<JSONObject> must = new ArrayList<>();
            for (JSONObject m : s.rows("mats", "app_id", a.get("id"))) {
                JSONObject x = pick(first(s.cat("materials"), "id", m.get("material_id")), "name", "name_english", "description", "note");
                x.putAll(o("id", m.get("id"), "school_program_id", p.get("program_id"), "material_id", m.get("material_id"), "is_must", 1, "state", m.get("state")));
                must.add(x);
            }
            return o("apply_number", applicants.size(), "mustMaterials", must);
        });
        b("/user/fulfilmaterial", q -> material(q, 1));
        b("/user/cancelmaterial", q -> material(q, 0));
        r("/user/usernote", q -> {
            List<JSONObject> out = new ArrayList<>();
            // Notes are keyed by user and by the user_applying_program_material_state_id sent, and
            // listed newest first.
            for (JSONObject n : newest(where(s.rows("notes", "user_id", q.user("user_id").get("id")), "key", q.num("user_applying_program_material_state_id"))))
                out.add(pick(n, "id", "title", "content", "create_date"));
            return out;
        });
        b("/user/addnote", q -> {
            s.insert("notes", o("user_id", q.user("user_id").get("id"), "key", q.num("user_applying_program_material_state_id"),
                    "title", nz(q.str("title")), "content", nz(q.str("content")), "create_date", now()));
            return true;
        });
        b("/user/updatenote", q -> {
            JSONObject n = own(q, s.row("notes", q.num("id")), "笔记");
            n.putAll(o("title", nz(q.str("title")), "content", nz(q.str("content"))));
            return true;
        });
        // The result is whether remove() took the row out of the table, which own() has just shown
        // to exist.
        b("/user/deletenote", q -> s.table("notes").remove(own(q, s.row("notes", q.num("id")), "笔记")));
        r("/user/preparation", q -> {
            int uid = q.user("user_id").getIntValue("id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : s.cat("preparations")) {
                JSONObject x = pick(p, "id", "name", "note");
                x.put("status", s.has("prep", p.get("id"), uid));
                out.add(x);
            }
            return out;
        });
        b("/user/preparationStatus/modify", q -> {
            int uid = q.user("user_id").getIntValue("id");
            JSONObject p = first(s.cat("preparations"), "id", q.num("preparation_id"));
            if (p == null) throw fail(10001, "准备事项不存在");
            s.mark("prep", p.get("id"), uid, q.num("value") == 1);
            return true;
        });
    }

    /** A stored row of an applying program or note, which must belong to the user_id sent. */
    JSONObject own(Req q, JSONObject row, String what) {
        // A missing row and a row of another user get the same error, so a user cannot tell the
        // two apart.
        if (row == null || row.getIntValue("user_id") != q.num("user_id")) throw fail(10001, what + "不存在");
        return row;
    }

    boolean material(Req q, int state) {
        JSONObject a = own(q, s.row("apps", q.num("applying_program_id")), "申请");
        // The material row is found by the catalog material_id inside this application, not by the
        // row's own id.
        JSONObject m = first(s.rows("mats", "app_id", a.get("id")), "material_id", q.num("material_id"));
        if (m == null) throw fail(10001, "材料不存在");
        m.put("state", state);
        return true;
    }

    JSONObject programInfo(JSONObject p) {
        JSONObject x = pick(p, "school_id", "name_chinese", "name_english", "name_abridge", "apply_url", "level_id", "college", "program_duration",
                "major_id", "admission_rate", "brief", "assess");
        // tuition goes out as a string and the program's major_rank as program_rank.
        x.putAll(o("id", p.get("program_id"), "tuition", "" + p.get("tuition"), "program_rank", p.get("major_rank"), "create_time", 0, "updated_at", ""));
        return x;
    }

    JSONObject schoolInfo(JSONObject p) {
        JSONObject sc = school(p.getIntValue("school_id"));
        JSONObject x = pick(sc, "name_chinese", "name_english", "name_abridge", "logo_url", "background_url", "description", "traffic",
                "climate_describe", "region_id", "climate_id", "country_id", "climate", "city");
        // coordinate joins latitude and longitude as "lat,lon", and included_program is the
        // school's program count as a string.
        x.putAll(o("id", sc.get("school_id"), "coordinate", sc.get("latitude") + "," + sc.get("longitude"), "included_program", "" + programsOf(sc).size(),
                "create_time", 0, "updated_at", ""));
        return x;
    }

    // ---- guide books ----

    void guides() {
        r("/guide/getguidemarktag", q -> tags(s.cat("guideTags")));
        // The guide lists add 1 to the page sent, so the first page asked for as 0 becomes page()
        // page 1.
        r("/guide/getguidemarktagnewlist", q -> covers(page(newestBooks(s.cat("books")), q.num("page") + 1, GUIDE_PAGE)));
        r("/guide/getguidemarktaglist", q -> {
            int tag = q.num("guidemarktag_id");
            // This route reads the page from Page with a capital letter, and tag 0 lists all
            // books.
            return covers(page(newestBooks(tag == 0 ? s.cat("books") : where(s.cat("books"), "guidemark_id", tag)), q.num("Page") + 1, GUIDE_PAGE));
        });
        r("/guide/getguidemarkbookindex", q -> {
            // likeBookList holds the other books with the same tag, each with its like status for
            // the viewer.
            JSONObject b = book(q.num("strategy_id")), m = bookInfo(b, q.viewer());
            List<JSONObject> like = new ArrayList<>();
            for (JSONObject o : where(s.cat("books"), "guidemark_id", b.get("guidemark_id"))) if (o != b) like.add(bookInfo(o, q.viewer()));
            m.put("likeBookList", like);
            return m;
        });
        r("/guide/transform", q -> {
            JSONObject b = book(q.num("id")), info = bookInfo(b, q.viewer());
            List<JSONObject> pages = new ArrayList<>();
            for (JSONObject p : list(b, "pages")) pages.add(pick(p, "subPage", "subTitle", "content"));
            // collect_count repeats the download count worked out in bookInfo.
            return o("id", "" + b.get("id"), "collect_count", info.get("download_count"), "books", o("title", b.get("name"), "content", pages),
                    "likestatus", info.get("likestatus"), "guidemark_id", "" + b.get("guidemark_id"), "date", b.get("date"), "img_url", b.get("img_url"),
                    "name", b.get("name"), "size", info.get("size"), "likecount", info.get("likecount"));
        });
        r("/guide/like", q -> {
            int me = q.meOrFail(null).getIntValue("id");
            s.mark("guide", book(q.num("id")).get("id"), me, q.num("like") == 1);
            return "";
        });
        r("/guide/beliked/getguidemarktaglist", q -> {
            List<JSONObject> liked = liked(q), withLikes = new ArrayList<>();
            // Only tags that have at least one liked book are kept, and tags() still puts the
            // "all" entry first.
            for (JSONObject tag : s.cat("guideTags")) if (first(liked, "guidemark_id", tag.get("id")) != null) withLikes.add(tag);
            return tags(withLikes);
        });
        r("/guide/beliked/getguidemarkall", q -> covers(liked(q)));
        r("/guide/beliked/singlelist", q -> covers(where(liked(q), "guidemark_id", q.num("guidemarktag_id"))));
        Route bookPage = q -> {
            JSONObject b = first(s.cat("books"), "id", q.num("id")), p = b == null ? null : first(list(b, "pages"), "subPage", q.num("page"));
            if (p == null) return null;
            // Only the download path counts, and only when the first page is served, so each fetch
            // of a book's first page adds 1 to download:<id>.
            if (q.ex.getRequestURI().getPath().contains("download") && p == list(b, "pages").get(0)) s.counters.merge("download:" + b.get("id"), 1, Integer::sum);
            return html(p.getString("subTitle"), "<h2>" + p.getString("subTitle") + "</h2>" + p.getString("content"));
        };
        s.pages.put("/guidemark.html", bookPage);
        s.pages.put("/guide/downloadGuidemark", bookPage);
        s.pages.put("/postschool.html", q -> {
            // The page parameter is matched against the book entries' page_id. A missing school or
            // page returns null.
            JSONObject sc = first(s.cat("schools"), "school_id", q.num("school_id")), b = sc == null ? null : first(list(sc, "books"), "page_id", q.num("page"));
            return b == null ? null : html(b.getString("name"), b.getString("html"));
        });
    }

    JSONObject book(int id) {
        JSONObject b = first(s.cat("books"), "id", id);
        if (b == null) throw fail(10001, "攻略不存在");
        return b;
    }

    JSONObject bookInfo(JSONObject b, int viewer) {
        JSONObject m = pick(b, "id", "name", "img_url", "author_img", "bookimg_url", "guidemark_id", "date", "book_profile", "author_name", "author_profile");
        int size = 0;
        // size is the total UTF-8 byte length of the page contents, so "abc" counts 3 and each CJK
        // character counts 3.
        for (JSONObject p : list(b, "pages")) size += p.getString("content").getBytes(StandardCharsets.UTF_8).length;
        m.putAll(o("likestatus", s.has("guide", b.get("id"), viewer), "size", size, "likecount", s.holders("guide", b.get("id")).size(),
                "download_count", s.counters.getOrDefault("download:" + b.get("id"), 0), "tag_ids", "" + b.get("guidemark_id"),
                "tag", first(s.cat("guideTags"), "id", b.get("guidemark_id")).get("tag")));
        return m;
    }

    /** The session user's liked books, last liked first. */
    List<JSONObject> liked(Req q) {
        List<JSONObject> out = new ArrayList<>();
        // Each book goes to the front, so the list runs in the reverse of the order s.targets
        // gives.
        for (int id : s.targets("guide", q.meOrFail(null).getIntValue("id"))) out.add(0, book(id));
        return out;
    }

    static List<JSONObject> tags(List<JSONObject> tags) {
        List<JSONObject> out = new ArrayList<>();
        // The "all" entry uses id 0, the value the tag list route reads as every book.
        out.add(o("id", 0, "tag", "全部", "date", 0));
        for (JSONObject t : tags) out.add(pick(t, "id", "tag", "date"));
        return out;
    }

    static List<JSONObject> covers(List<JSONObject> books) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : books) out.add(pick(b, "id", "name", "bookimg_url", "img_url", "date", "guidemark_id"));
        return out;
    }

    static List<JSONObject> newestBooks(List<JSONObject> books) {
        // The sort is stable and ascending by date, and reversing it puts the newest first, with
        // books of equal date in reverse catalog order.
        List<JSONObject> out = sorted(books, "date");
        Collections.reverse(out);
        return out;
    }

    // ---- home, study process, feedback ----

    void home() {
        r("/recommend/recommendindex", q -> {
            JSONObject h = s.data.getJSONObject("home");
            List<JSONObject> banners = new ArrayList<>();
            for (Object url : h.getJSONArray("banners")) banners.add(o("picture_url", url));
            return o("banner", banners, "discovery_abroad", articles(h.getJSONArray("discovery")), "hot_article", articles(h.getJSONArray("hot")));
        });
        r("/recommend/studyprocess", q -> {
            int me = q.viewer();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : s.cat("studyProcess")) {
                JSONObject x = pick(p, "id", "title", "time", "content");
                // The status is sent as the string "1" or "0", not as a Boolean.
                x.put("status", s.has("step", p.get("id"), me) ? "1" : "0");
                out.add(x);
            }
            return out;
        });
        b("/recommend/studyprocessstatuschange", q -> {
            int me = q.meOrFail(null).getIntValue("id");
            JSONObject p = first(s.cat("studyProcess"), "id", q.num("study_process_id"));
            if (p == null) throw fail(10001, "流程不存在");
            s.mark("step", p.get("id"), me, q.num("action") == 1);
            return true;
        });
        b("/app/uploadFeedback", q -> {
            JSONObject u = q.user("user_id");
            if (nz(q.str("text")).trim().isEmpty()) throw fail(10001, "反馈内容不能为空");
            s.insert("feedback", o("user_id", u.get("id"), "text", q.str("text"), "create_time", now()));
            return true;
        });
    }

    /** Home articles are guide books: user_id carries the book id (the article screen likes and shares it by that id). */
    List<JSONObject> articles(JSONArray bookIds) {
        List<JSONObject> out = new ArrayList<>();
        for (Object id : bookIds) {
            // Each id must name a book, or book() fails the whole home page. The content joins
            // every page's subtitle, as an h3 heading, with its content.
            JSONObject b = book((Integer) id);
            StringBuilder content = new StringBuilder();
            for (JSONObject p : list(b, "pages")) content.append("<h3>").append(p.getString("subTitle")).append("</h3>").append(p.getString("content"));
            out.add(o("user_id", b.get("id"), "picture_url", b.get("img_url"), "title_name", b.get("name"), "nickname", b.get("author_name"),
                    "create_time", b.get("date"), "content", content.toString()));
        }
        return out;
    }

    /**
     * OpenWeatherMap-shaped weather (°C) worked out from the school's monthly mean temperatures, daily
     * range and chance of rain, varied per day, with the day counted in local solar time from its
     * longitude; the current temperature follows the day's curve (warmest at 15:00).
     */
    JSONObject weather(JSONObject sc) {
        JSONArray temps = sc.getJSONArray("temps"), wet = sc.getJSONArray("wet");
        double range = sc.getDoubleValue("range"), lon = Double.parseDouble(sc.getString("longitude"));
        // now() is treated as epoch seconds. 240 seconds per degree of longitude gives local solar
        // time, so longitude -120 is 28800 seconds, or 8 hours, behind UTC.
        long local = now() + (long) (lon * 240);
        List<JSONObject> days = new ArrayList<>();
        double[] min = new double[8], max = new double[8];
        for (int d = 0; d < 8; d++) {
            LocalDate date = LocalDate.ofEpochDay(Math.floorDiv(local, 86400) + d);
            // The seed depends only on the school and the date. Repeated requests on the same day
            // agree, and a day forecast earlier gets the same values as when it becomes today.
            Random r = new Random(sc.getIntValue("school_id") * 100003L + date.toEpochDay());
            int m = date.getMonthValue() - 1;
            double f = (date.getDayOfMonth() - 15) / 30.0;
            // f runs from -14/30 to 16/30 and blends the month's mean toward the previous month
            // when f is negative, or toward the next month when it is positive. On 25 July, f is
            // 1/3, so the mean is July plus a third of the step to August, plus Gaussian noise
            // with a standard deviation of 2.
            double mean = temps.getDoubleValue(m) + (temps.getDoubleValue((m + (f < 0 ? 11 : 1)) % 12) - temps.getDoubleValue(m)) * Math.abs(f) + r.nextGaussian() * 2;
            boolean rain = r.nextInt(100) < wet.getIntValue(m);
            // wet holds each month's rain chance in percent. A rainy day's maximum is 2 degrees
            // lower.
            max[d] = mean + range / 2 - (rain ? 2 : 0);
            min[d] = mean - range / 2;
            // These are OpenWeatherMap condition ids. A dry day is clear (800), or scattered
            // clouds (802) one time in three. A rainy day is snow (601) when the maximum is below
            // 2, a thunderstorm (211) half the time when it is above 27, and otherwise light or
            // moderate rain (500 or 501).
            int id = !rain ? (r.nextInt(3) == 0 ? 802 : 800) : max[d] < 2 ? 601 : max[d] > 27 && r.nextBoolean() ? 211 : 500 + r.nextInt(2);
            // dt is noon UTC of the date.
            days.add(o("dt", date.toEpochDay() * 86400 + 43200, "temp", o("day", Math.round(mean), "min", Math.round(min[d]), "max", Math.round(max[d])),
                    "weather", Collections.singletonList(o("id", id))));
        }
        double hour = Math.floorMod(local, 86400) / 3600.0;
        // The cosine peaks at 15:00 with the day's maximum and bottoms out at 3:00 with its
        // minimum. With a maximum of 20 and a minimum of 10, the value at 9:00 is 15.
        double current = (max[0] + min[0]) / 2 + (max[0] - min[0]) / 2 * Math.cos((hour - 15) / 24 * 2 * Math.PI);
        JSONObject today = o("cod", 200, "name", sc.get("name_english"), "coord", o("lat", Double.valueOf(sc.getString("latitude")), "lon", lon), "dt", now(),
                "weather", days.get(0).get("weather"), "main", o("temp", Math.round(current), "temp_min", Math.round(min[0]), "temp_max", Math.round(max[0])));
        return o("weather", today, "forecast", o("cod", "200", "cnt", 7, "list", days.subList(1, 8)));   // forecast starts tomorrow
    }

    // ---- small helpers ----

    @SuppressWarnings("unchecked")
    static List<JSONObject> list(JSONObject o, String key) { return o.containsKey(key) ? list(o.getJSONArray(key)) : new ArrayList<JSONObject>(); }

    /**
     * fastjson's JSONArray is a List<Object>, so this unchecked cast returns the array itself, and
     * changes to the list change the stored row. The list(o, key) overload above it returns a new
     * empty list when the key is missing.
     */
    @SuppressWarnings("unchecked")
    static List<JSONObject> list(JSONArray a) { return (List<JSONObject>) (List<?>) a; }

    /** A copy sorted ascending by a numeric field (stable). */
    static List<JSONObject> sorted(List<JSONObject> list, String key) {
        List<JSONObject> out = new ArrayList<>(list);
        // getLongValue reads a missing field as 0, so rows without the field sort first.
        out.sort((a, b) -> Long.compare(a.getLongValue(key), b.getLongValue(key)));
        return out;
    }

    /** Stored rows are kept in creation order; this is newest first. */
    static List<JSONObject> newest(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>"
                + title + "</title></head><body>" + body + "</body></html>";
    }

    /**
     * Gives [3, 7] as "3,7" and an empty list as "".
     */
    static String join(List<?> list) {
        StringBuilder b = new StringBuilder();
        for (Object x : list) b.append(b.length() == 0 ? "" : ",").append(x);
        return b.toString();
    }

    /**
     * Users who signed in through WeChat have an empty phone, so their openid is used instead.
     */
    static String userName(JSONObject u) { return empty(u.getString("phone")) ? u.getString("openid") : u.getString("phone"); }

    /**
     * Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits. Null fails.
     */
    static boolean isPhone(String phone) { return phone != null && phone.matches("1[34578]\\d{9}"); }

    static boolean empty(String s) { return s == null || s.isEmpty(); }

    static String nz(String s) { return s == null ? "" : s; }
}
