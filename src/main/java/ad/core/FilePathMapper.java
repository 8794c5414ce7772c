/*
 * Turns each URL it is applied to into an Observable that runs a FilePathLoader for that URL on
 * the IO scheduler from BrowserPrefs. Every loader shares this mapper's DownloadTask.
 */
package ad.core;

import mapping.ContentMapper;
import observable.Observable;
import plugins.Hooks;
import browser.BrowserPrefs;

/**
 * download file and get file absolute path
 */
public class FilePathMapper implements ContentMapper {

    public final DownloadTask cache;

    public FilePathMapper(DownloadTask cache) {
        this.cache = cache;
    }

    @Override
    public Object apply(Object o) {
        String url = (String) o;
        FilePathLoader loader = new FilePathLoader(this, url);
        return Hooks.wrap(new Observable<>(loader)).subscribeOn(BrowserPrefs.ioThread());
    }
}
