package app.ui.comment;

/**
 * Owner of a content detail comment list.
 */
public interface ContentDetailListHolder {
}
