/*
 * Holds one mutable name exposed through a getter; it stays null until assigned.
 */
package ad.core;

public class Endpoint {
    public String name;

    public String getName() {
        return this.name;
    }
}
