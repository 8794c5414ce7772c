/*
 * Immutable pair holding a day number and a shown flag.
 */
package app.fenreria.data;

public class ShowRecord {

    public final long day;
    public final boolean shown;

    public ShowRecord(long day, boolean shown) {
        this.day = day;
        this.shown = shown;
    }
}
