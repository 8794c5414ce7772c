/*
 * Lists the pages an action can come from, each with a fixed integer code in paramValue.
 */
package app.api;

/**
 * 来源页面
 */
public enum PageSource {
    /**
     * 未知
     */
    UNKNOW(0),

    /**
     * 列表页
     */
    LIST(1),

    /**
     * 内容详情页
     */
    NEWS_DETAIL(2),

    /**
     * 推荐列表页
     */
    RECOMMEND(3),

    /**
     * 搜索页
     */
    SEARCH(4),

    /**
     * 开屏广告页
     */
    SPLASH(5),

    /**
     * 全局浮窗广告
     */
    FLOAT_ADVERT(6),

    /**
     * 搜索页推荐广告
     */
    SEARCH_ADVERT(7),

    /**
     * 阅读历史
     */
    HISTORY(8),


    /**
     * 我的收藏
     */
    COLLECTION(9),

    /**
     * 个人资料页
     */
    USER_ARTICLE(10),

    /**
     * 账户总额页
     */
    PORTFOLIO(11),
    ;

    /**
     * Codes run from 0 for UNKNOW to 11 for PORTFOLIO without gaps; nothing checks that they stay
     * unique.
     */
    public final int paramValue;

    PageSource(int paramValue) {
        this.paramValue = paramValue;
    }
}
