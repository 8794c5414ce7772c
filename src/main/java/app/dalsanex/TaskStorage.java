/*
 * Bundles the Context used to reach the persisted string set with one Gson instance shared by the
 * loader, saver and remover.
 */
package app.dalsanex;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * TaskStorage|广告应用安装任务; 持有持久化用的 Context 和 Gson
 *
 */
public class TaskStorage {
    public Context context;
    public final Gson gson;

    public TaskStorage(Context context) {
        // This naming maps camelCase fields to snake_case, matching the explicit SerializedName
        // keys on AdAppInstallTask.
        this.gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();
        this.context = context;
    }
}
