package ad.core;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.nio.charset.Charset;
import java.util.LinkedHashSet;
import java.util.Set;

import mapping.ContentMapper;
import operators.Observable;
import reactive.ContentEmitter;
import reactive.ContentSource;

/**
 * First stage of an offline page download: finds the resources of the downloaded page (images,
 * scripts, style sheets) and emits their absolute urls, each once. Relative urls resolve against
 * baseUrl, or the page url when baseUrl is null.
 */
public class ResourceLoader implements ContentMapper {

    public final String pageUrl;
    public final String baseUrl;

    public ResourceLoader(String pageUrl, String baseUrl) {
        this.pageUrl = pageUrl;
        this.baseUrl = baseUrl;
    }

    @Override
    public Object apply(Object o) {
        final byte[] html = (byte[]) o;
        return new Observable<>(new ContentSource<String>() {
            @Override
            public void subscribe(ContentEmitter<String> emitter) {
                Observable.Emitter target = (Observable.Emitter) emitter;
                Document document = Jsoup.parse(new String(html, Charset.forName("utf-8")),
                        baseUrl != null ? baseUrl : pageUrl);
                Set<String> urls = new LinkedHashSet<>();
                for (Element element : document.select("img[src], script[src]")) {
                    urls.add(element.absUrl("src"));
                }
                for (Element element : document.select("link[rel=stylesheet][href]")) {
                    urls.add(element.absUrl("href"));
                }
                for (String url : urls) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        target.onSuccess(url);
                    }
                }
                target.finish();
            }
        });
    }
}
