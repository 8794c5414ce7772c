package ad.core;

import mapping.ContentMapper;
import operators.Observable;
import reactive.ContentEmitter;
import reactive.ContentSource;

/**
 * Fourth stage of an offline page download: passes on the resources that have a local file, as
 * {url, path}; a resource whose download failed goes no further.
 */
public class ResourceDownloader implements ContentMapper {

    public final DownloadTask task;
    public final String pageUrl;

    public ResourceDownloader(DownloadTask task, String pageUrl) {
        this.task = task;
        this.pageUrl = pageUrl;
    }

    @Override
    public Object apply(Object o) {
        final String[] resource = (String[]) o;
        return new Observable<>(new ContentSource<String[]>() {
            @Override
            public void subscribe(ContentEmitter<String[]> emitter) {
                Observable.Emitter target = (Observable.Emitter) emitter;
                if (resource[1] != null) {
                    target.onSuccess(resource);
                }
                target.finish();
            }
        });
    }
}
