/*
 * Wraps the app's JSON POST endpoints for following users, liking and deleting comments, liking
 * articles, loading article details, comment and reply lists and the short video feed. Each
 * request method builds a RequestParams whose URL comes from a helper given a service name and a
 * path. It adds its own keys to the shared device and account fields, serializes them with toJson
 * and posts through HttpClient.postJson with a GsonResponseParser for the expected type. The
 * ResultCallback and the returned CancelableCall pass straight through, and no state is kept
 * between calls.
 */
package app.api;

import android.os.Build;
import android.text.TextUtils;

import com.talriria.app.net.bean.CommentCbean;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.EmptyBean;
import com.talriria.app.net.bean.PullContentWrapper;
import com.google.gson.annotations.SerializedName;

import app.config.CancelableCall;
import app.config.GsonResponseParser;
import app.callback.ResultCallback;
import app.user.AccountHelper;
import app.util.AppSession;

import http.HttpClient;

/**
 * 接口
 */
public class ApiService {

    /**
     * 关注 取关用户接口
     *
     * @param userId       用户id
     */
    public static CancelableCall followUser(final long userId, final int followAction, final ResultCallback<EmptyBean> callback) {
        // userId and followAction go out unchanged as target_user_id and follow_state; no value
        // range is checked here.
        RequestParams requestParams = new RequestParams(android.support.v4.media.u52a.ԫ("interaction", new StringBuilder(), "/v1/user/follow"));
        requestParams.params.put("target_user_id", userId);
        requestParams.params.put("follow_state", followAction);
        return HttpClient.postJson(requestParams.url, requestParams.toJson().toString(),
                new GsonResponseParser<>(EmptyBean.class), callback);
    }

    /**
     * 删除评论接口
     *
     * @param commentId 评论id
     */
    public static CancelableCall deleteComment(final long commentId, final ResultCallback callback) {
        RequestParams requestParams = new RequestParams(android.support.v4.media.u52a.ԫ("interaction", new StringBuilder(), "/v1/comment/delete"));
        requestParams.params.put("comment_id", commentId);
        return HttpClient.postJson(requestParams.url, requestParams.toJson().toString(),
                new GsonResponseParser<>(EmptyBean.class), callback);
    }

    /**
     * 资讯详情页
     *
     * @param contentId 目标可内容ID
     */
    public static CancelableCall getArticle(final long contentId, final String docId, final ResultCallback<ContentBean> callback) {
        RequestParams requestParams = new RequestParams(android.support.v4.media.u52a.ԫ("rec", new StringBuilder(), "/api/content/article"));
        requestParams.params.put("content_id", contentId);
        // doc_id is added only when docId is non-null; a null would be left out anyway, since
        // RequestParams.toJson skips values of no supported type.
        if (docId!=null){
            requestParams.params.put("doc_id", docId);
        }
        return HttpClient.postJson(requestParams.url, requestParams.toJson().toString(),
                new GsonResponseParser<>(ContentBean.class, "data"), callback);
    }

    public static String buildHttpsUrl(String host) {
        return android.support.v4.media.u52c_2.Ԯ("https://", host).append(AccountHelper.getHttpDomain2()).toString();
    }

    /**
     * 短视频信息流接口
     */
    public static CancelableCall getShortVideoFeed(
            boolean autoRefresh, int d, int page, int readSrc, ContentBean.ItemType type,
            ResultCallback<PullContentWrapper> callback
    ) {
        RequestParams params = new RequestParams(android.support.v4.media.u52a.ԫ("rec", new StringBuilder(), "/api/short_video/home_feed"));

        params.params.put("auto_refresh", autoRefresh);

        // d is sent as a string, so 3 becomes "3", while page and read_src stay JSON numbers.
        params.params.put("d", "" + d);

        params.params.put("read_src", readSrc);

        params.params.put("page", page);

        if (null != type) {
            params.params.put("item_type", type.value);
        }

        // operator_id and operator_name both carry AppSession.extra10.
        params.params.put("operator_id", AppSession.extra10);

        params.params.put("operator_name", AppSession.extra10);

        // device_model was already put by the RequestParams constructor with the same Build.MODEL,
        // so this put replaces it with an equal value; device_brand repeats the manufacturer value
        // under another key.
        params.params.put("device_model", Build.MODEL);

        params.params.put("device_brand", Build.MANUFACTURER);

        return HttpClient.postJson(params.url, params.toJson().toString(),
                new GsonResponseParser<>(PullContentWrapper.class), callback);
    }

    /**
     * 事件类型
     */
    public enum ItemKind {
        @SerializedName("article")
        ARTICLE("article"),

        @SerializedName("comment")
        COMMENT("comment"),

        @SerializedName("link")
        LINK("link"),

        @SerializedName("pic")
        PIC("pic");

        public final String paramValue;

        ItemKind(String paramValue) {
            this.paramValue = paramValue;
        }

        /**
         * Scans all constants with the null-safe TextUtils.equals and returns null when none
         * matches, so "video" or a null argument both give null, since no paramValue is null.
         */
        public static ItemKind fromValue(String paramValue) {
            for (ItemKind it : values()) {
                if (TextUtils.equals(it.paramValue, paramValue)) {
                    return it;
                }
            }
            return null;
        }
    }

    /**
     * 点赞- 取消点赞 评论
     *
     * @param commentId 评论id
     */
    public static CancelableCall likeComment(final long commentId, final boolean isLiked, final ResultCallback<EmptyBean> callback) {
        RequestParams requestParams = new RequestParams(android.support.v4.media.u52a.ԫ("interaction", new StringBuilder(), "/v1/comment/like"));
        requestParams.params.put("comment_id", commentId);
        // Liking sends 1 and unliking sends -1, never 0.
        requestParams.params.put("like", isLiked ? 1 : -1);
        return HttpClient.postJson(requestParams.url, requestParams.toJson().toString(),
                new GsonResponseParser<>(EmptyBean.class), callback);
    }

    /**
     * 点赞- 取消点赞 资讯
     */
    public static CancelableCall likeArticle(
            ContentBean content, boolean isLiked, ResultCallback<Integer> callback) {
        RequestParams params = new RequestParams(android.support.v4.media.u52a.ԫ("interaction", new StringBuilder(), "/v1/article/like"));
        // content must be non-null because its id is read here; the parser is built for Integer
        // with the field name "liked_num".
        params.params.put("content_id", content.getContentId());
        params.params.put("like", isLiked ? 1 : -1);
        return HttpClient.postJson(params.url, params.toJson().toString(),
                new GsonResponseParser<>(Integer.class, "liked_num"), callback);
    }

    /**
     * 留言评论
     *
     * @param commentId 评论id
     */
    public static CancelableCall getCommentReplies(final long commentId, final String pageToken, final ResultCallback<CommentCbean> callback) {
        RequestParams requestParams = new RequestParams(android.support.v4.media.u52a.ԫ("interaction", new StringBuilder(), "/v1/comment/reply_list"));
        requestParams.params.put("comment_id", commentId);
        // A null pageToken is stored but dropped by toJson, so the request then has no page_token
        // key.
        requestParams.params.put("page_token", pageToken);
        return HttpClient.postJson(requestParams.url, requestParams.toJson().toString(),
                new GsonResponseParser<>(CommentCbean.class, "data"), callback);
    }

    /**
     * 资讯留言
     *
     * @param contentId 资讯ID
     */
    public static CancelableCall getArticleComments(final long contentId, final String pageToken, final ResultCallback<CommentCbean> callback) {
        RequestParams requestParams = new RequestParams(android.support.v4.media.u52a.ԫ("interaction", new StringBuilder(), "/v1/article/comment_list"));
        requestParams.params.put("content_id", contentId);
        requestParams.params.put("page_token", pageToken);
        return HttpClient.postJson(requestParams.url, requestParams.toJson().toString(),
                new GsonResponseParser<>(CommentCbean.class, "data"), callback);
    }
}
