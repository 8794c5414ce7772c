/*
 * Holds a Context with a shared Gson that maps camelCase Java fields to
 * lower_case_with_underscores JSON keys.
 */
package app.notice;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class NotifyContextHolder {
  public static final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
  public Context context;

  public NotifyContextHolder(Context context) {
    this.context = context;
  }
}
