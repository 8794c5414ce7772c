/*
 * Counts showings per day: recordDay restarts showCount at 1 whenever the day passed in differs
 * from markDay.
 */
package app.fenreria.state;

import lombok.Data;

@Data
public class ContentDetailFenreriaShowMark {
    private long markDay;
    private int showCount;

    public void recordDay(long now) {
        if (markDay != now) {
            showCount = 1;
            markDay = now;
        } else {
            showCount++;
        }
    }
}
