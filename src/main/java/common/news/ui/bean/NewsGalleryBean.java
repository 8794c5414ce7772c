package common.news.ui.bean;

/**
 * Gallery images of a news item, passed along when an inline gif view is shown; the gif view so
 * far takes none.
 */
public class NewsGalleryBean {
}
