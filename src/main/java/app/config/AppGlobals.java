package app.config;

import android.app.Application;

import java.util.List;

/**
 * 任务   : 应用程序内全局唯一对象和信息
 */
public class AppGlobals {

    // 应用程序对象
    public static Application application;
    // 应用配置接口对象
    public static AppConfig appConfig;

    /**
     * 应用配置接口
     */
    public interface AppConfig {

        /**
         * 是否调试模式
         *
         * @return
         */
        boolean isDebug();

        /**
         * 上报统计信息
         *
         * @param stat
         */
        void reportApiStat(Object stat);

        /**
         * 设置cookies
         *
         * @param host
         * @param cookies
         */
        void setCookies(String host, List<String> cookies);

        /**
         * 获取全局TypeAdapter列表
         *
         * @return
         */
        List<TypeAdapterEntry> getTypeAdapterList();
    }
}
