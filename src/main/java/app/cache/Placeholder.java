/*
 * An empty public class that SessionCache uses as the value type of its map.
 */
package app.cache;

public class Placeholder {
}
