/*
 * Stores app credentials and reads string values from JSON through two static helpers on the
 * companion object. saveCredentials takes a map keyed by CredentialKey raw values. It writes the
 * dataset id, URL and access key to a private SharedPreferences file, then logs the first two with
 * the key masked. getStringValue reads one field from a Gson JsonObject and falls back to a
 * caller-supplied default. The class also implements WebViewPool and a Play services task
 * Continuation, with one shared instance exposed as a static field.
 */
package app.jalrinia

import android.content.SharedPreferences
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.gson.JsonObject
import logging.Logger
import sdk.AppContextHolder
import sdk.CancellableRequest
import tasks.TaskState
import web.CommonWebView
import webpool.WebViewPool

class AdStatTracker : WebViewPool, Continuation<Any?, Any?> {
    companion object {
        @JvmField
        var initialized: Boolean = false

        @JvmField
        val continuation: Continuation<Any?, Any?> = AdStatTracker()

        @JvmStatic
        fun saveCredentials(credentials: Map<String, Any?>) {
            val context = AppContextHolder.applicationContext
            // Mode 0 is Context.MODE_PRIVATE, so only this app can read the stored values.
            val prefs: SharedPreferences? = context.getSharedPreferences("com.facebook.sdk.JalriNiaSavedCredentials", 0)
            if (prefs == null) {
                return
            }

            val datasetId = credentials[CredentialKey.DATASETID.rawValue]
            val url = credentials[CredentialKey.URL.rawValue]
            val accessKey = credentials[CredentialKey.ACCESSKEY.rawValue]
            // Nothing is written or logged unless all three entries are non-null, so a partial map
            // never overwrites a stored set. Each value is saved via toString(), so a numeric
            // dataset id of 42 is stored as "42".
            if (datasetId != null && url != null && accessKey != null) {
                with(prefs.edit()) {
                    this.putString(CredentialKey.DATASETID.rawValue, datasetId.toString())
                    this.putString(CredentialKey.URL.rawValue, url.toString())
                    this.putString(CredentialKey.ACCESSKEY.rawValue, accessKey.toString())
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, without reporting a write failure.
                    apply()
                }

                // The access key is masked so the secret does not end up in the log
                Logger.log(
                    CancellableRequest.APP_EVENTS, 
                    "\u1076.\u052c", 
                    " \n\nSaving Jalrinia settings from saved Prefs: \n================\n DATASETID: %s\n URL: %s \n ACCESSKEY: %s \n\n ",
                    datasetId,
                    url,
                    "********"
                )
            }
        }

        @JvmStatic
        fun getStringValue(json: JsonObject, key: String, default: String): String? {
            // A missing key gives the default, and so does a value that cannot be read as a string.
            if (!json.has(key)) return default
            
            // For {"k": 5} the key k gives "5", while for {"k": {"a": 1}} or a JSON null asString
            // throws and the default is returned.
            return try {
                val value = json.get(key)
                value.asString
            } catch (e: Exception) {
                default
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        val resultState = TaskState.SUCCESS
        return 403
    }

    override fun clear() { }
    override fun add(unused: Int, element: CommonWebView, unused1: Int) { }
    override fun set(unused: Int, element: CommonWebView, unused1: Int) { }
    override fun get(index: Int): CommonWebView? { return null }
    override fun find(unused: Int, unused1: Int, unused2: Int): CommonWebView? { return null }
    override fun contains(element: Int): Boolean { return false }
    override fun removeAt(index: Int): CommonWebView? { return null }
}
