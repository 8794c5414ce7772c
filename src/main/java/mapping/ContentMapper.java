package mapping;

import io.reactivex.functions.Function;

/**
 * One stage of the offline page download: maps an item to the Observable of the next stage.
 */
public interface ContentMapper extends Function<Object, Object> {

    @Override
    Object apply(Object o);
}
