package paging;

/**
 * Paging position of a comment list; reset goes back to the first page.
 */
public class CommentPager {

    public int page;

    public void reset() {
        page = 0;
    }
}
