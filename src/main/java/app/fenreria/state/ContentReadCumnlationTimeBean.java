/*
 * Holds an accumulated time total with the day it was marked, with accessors generated by Lombok.
 */
package app.fenreria.state;

import lombok.Data;

@Data
public class ContentReadCumnlationTimeBean {
    private long cumnlationTime;
    private long markDay;

}
