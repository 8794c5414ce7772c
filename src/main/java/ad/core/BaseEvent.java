/*
 * Base for events that name their module and event; toJsonElement wraps both with the creation
 * time and the subclass's own fields, serialized by a shared Gson using
 * lower_case_with_underscores names.
 */
package ad.core;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class BaseEvent {
  /**
   * Set when the event is constructed; transient keeps it out of the data JSON, so it is sent only
   * as eventMs.
   */
  public transient final long timestamp = System.currentTimeMillis();
  public static final Gson gson = new GsonBuilder().setFieldNamingPolicy(
      FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

  public abstract String getModule();

  public abstract String getEvent();

  public JsonElement toJsonElement() {
    JsonObject obj = new JsonObject();
    obj.addProperty("module", getModule());
    obj.addProperty("event", getEvent());
    obj.addProperty("eventMs", timestamp);
    // The data value is a JSON string, not a nested object.
    obj.addProperty("data", BaseEvent.gson.toJsonTree(this).toString());
    return obj;
  }
}
