/*
 * Each incoming url becomes its own Observable, which adds the url to task.entry if it is not
 * there yet, then emits the url unchanged and completes.
 */
package ad.core;

import mapping.ContentMapper;
import operators.Observable;
import reactive.ContentEmitter;
import reactive.ContentSource;

/**
 * Second stage of an offline page download: records each resource url in the task's page config
 * and passes it on.
 */
public class ResourceParser implements ContentMapper {

    public final DownloadTask task;

    public ResourceParser(DownloadTask task) {
        this.task = task;
    }

    @Override
    public Object apply(Object o) {
        final String url = (String) o;
        return new Observable<>(new ContentSource<String>() {
            @Override
            public void subscribe(ContentEmitter<String> emitter) {
                Observable.Emitter target = (Observable.Emitter) emitter;
                // ResourceSaver updates task.entry under the same lock on task. Holding the lock
                // keeps the find-then-add pair from interleaving, which could otherwise add one
                // url twice.
                synchronized (task) {
                    if (task.entry.findResource(url) == null) {
                        OfflineConfig.AssetConfig resource = new OfflineConfig.AssetConfig();
                        resource.setUrl(url);
                        task.entry.addResource(resource);
                    }
                }
                // The url is emitted whether or not it was new, so the next stage sees every url.
                target.onSuccess(url);
                target.finish();
            }
        });
    }
}
