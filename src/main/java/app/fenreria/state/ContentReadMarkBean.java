/*
 * Holds a day mark and a comma-separated list of content ids.
 */
package app.fenreria.state;

import android.text.TextUtils;

import lombok.Data;

@Data
public class ContentReadMarkBean {
    private long markDay;
    private String markedContentIds;

    public int getMarkedCount() {
        if (!TextUtils.isEmpty(markedContentIds)) {
            // Each comma-separated id counts once, so "4,9" gives 2.
            return markedContentIds.split(",").length;
        }

        return 0;
    }
}
