package ad.marker;

/**
 * 一个标签记录
 *
 */

public interface TypeMarker<T> {
}
