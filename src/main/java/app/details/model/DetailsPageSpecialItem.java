/*
 * Describes one item of a details page: a type plus either a text value or an array of pictures.
 * Equality and hashing go by field values, so two items with the same fields compare and hash
 * alike.
 */
package app.details.model;

import com.talriria.app.net.bean.ContentBean;

import java.util.Arrays;

public class DetailsPageSpecialItem {
    public DetailsItemType detailsItemType;
    public String content;
    public ContentBean.NewsPic[] pics;

    /**
     * Text-style item; pics stays null.
     */
    public DetailsPageSpecialItem(DetailsItemType detailsItemType, String content) {
        this.detailsItemType = detailsItemType;
        this.content = content;
    }

    /**
     * Picture item: the type is fixed to UGC_PICS and content stays null. The array is stored as
     * given, so later changes to its elements change this item's equality and hash.
     */
    public DetailsPageSpecialItem(ContentBean.NewsPic[] pics) {
        this.detailsItemType = DetailsItemType.UGC_PICS;
        this.pics = pics;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DetailsPageSpecialItem)) return false;
        final DetailsPageSpecialItem other = (DetailsPageSpecialItem) o;
        final Object thisType = this.detailsItemType;
        final Object otherType = other.detailsItemType;
        // A null type equals only another null type; content below follows the same rule.
        if (thisType == null ? otherType != null : !thisType.equals(otherType))
            return false;
        final Object thisContent = this.content;
        final Object otherContent = other.content;
        if (thisContent == null ? otherContent != null : !thisContent.equals(otherContent)) return false;
        // deepEquals compares pics element by element, so two distinct arrays holding equal
        // pictures match, and two null arrays also match.
        if (!Arrays.deepEquals(this.pics, other.pics)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 59;
        int result = 1;
        final Object type = this.detailsItemType;
        // Mixes each field in with prime 59, using 43 for a null field, so items that are equal
        // give the same hash. For an item with all fields null: 1*59+43=102, 102*59+43=6061, then
        // 6061*59+0=357599, since deepHashCode of null is 0.
        result = result * prime + (type == null ? 43 : type.hashCode());
        final Object contentValue = this.content;
        result = result * prime + (contentValue == null ? 43 : contentValue.hashCode());
        result = result * prime + Arrays.deepHashCode(this.pics);
        return result;
    }

    @Override
    public String toString() {
        return "DetailsPageSpecialItem(detailsItemType=" + this.detailsItemType + ", content=" + this.content + ", pics=" + Arrays.deepToString(this.pics) + ")";
    }

    /**
     * Kinds of details-page items; the pictures constructor always sets UGC_PICS, and the text
     * constructor takes whichever kind it is given.
     */
    public enum DetailsItemType {
        UGC_TEX,
        NEWS_TITLE,
        UGC_PICS,
        RAW_URL,
        BOTTOM_AD,
        RECOMMENDS_HEADER,
        COMMENT_HEADER
    }
}
