/*
 * Reads the saved failed-tracker file and emits its JSON array as a String array, then completes.
 * TrackerManager subscribes it on IO and passes the result to PendingTrackersHandler on the main
 * thread. An array is emitted only when the application is set, the file opens, and the text
 * parses; otherwise the listener just completes.
 */
package ad.support;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import operators.Observable;
import reactive.ContentEmitter;
import reactive.ContentListener;

public class LoadFailedTrackersSource implements ContentEmitter<String[]> {
    public final TrackerManager manager;

    public LoadFailedTrackersSource(TrackerManager manager) {
        this.manager = manager;
    }

    @Override
    public void subscribe(ContentListener<String[]> listener) {
        String[] content = null;
        Context context =
                FenreRiaManager.InstanceHolder.INSTANCE.application;
        // If FenreRiaManager has no application yet, nothing is read and the source completes
        // without emitting.
        if (context != null) {
            String json = null;
            try {
                StringBuilder contentBuilder = new StringBuilder();
                InputStream in =
                        context.openFileInput("fenreria.report_failed_trackers");
                if (in != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(in);
                    BufferedReader bufferedReader = new BufferedReader(
                            inputStreamReader);
                    String receiveString;
                    // Lines are joined with no separator, which leaves a JSON array intact because
                    // newlines are only whitespace between tokens.
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        contentBuilder.append(receiveString);
                    }
                    in.close();
                }
                json = contentBuilder.toString();
            } catch (IOException ignored) {
            }
            if (json != null) {
                final Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();
                try {
                    content = gson.fromJson(json, String[].class);
                } catch (JsonSyntaxException e) {
                    content = null;
                }
            }
        }

        if (content != null) {
            ((Observable.Emitter) listener).onNext(content);
        }
        ((Observable.Emitter) listener).onComplete();
    }
}
