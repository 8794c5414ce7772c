package ad.core;

import mapping.ContentMapper;
import operators.Observable;
import reactive.ContentEmitter;
import reactive.ContentSource;

/**
 * Last stage of an offline page download: stores the local path of a resource in the task's page
 * config and emits the resource url.
 */
public class ResourceSaver implements ContentMapper {

    public final DownloadTask task;

    public ResourceSaver(DownloadTask task) {
        this.task = task;
    }

    @Override
    public Object apply(Object o) {
        final String[] resource = (String[]) o;
        return new Observable<>(new ContentSource<String>() {
            @Override
            public void subscribe(ContentEmitter<String> emitter) {
                Observable.Emitter target = (Observable.Emitter) emitter;
                synchronized (task) {
                    task.entry.updateResource(resource[0], resource[1], System.currentTimeMillis());
                }
                target.onSuccess(resource[0]);
                target.finish();
            }
        });
    }
}
