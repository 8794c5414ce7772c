/*
 * Holds a day mark and a day count, with accessors generated by Lombok.
 */
package app.fenreria.state;

import lombok.Data;

@Data
public class ContinuousActiveBean {
    private long markDay;
    private int  heapday;
}
