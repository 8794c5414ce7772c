package app.offerwall.util;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import checks.NullChecks;
import kotlin.collections.MapsKt;
import sets.BrowserPrefs;

public final class SetOperationsKt extends BrowserPrefs {
  /**
   * Returns a set containing all elements of the original set and then the iterable [elements].
   */
  public static final Set plusCollection(Set base, Iterable elements) {
    NullChecks.checkParameterNotNull(base, "$this$plus");
    NullChecks.checkParameterNotNull(elements, "elements");
    Integer size;
    // Only a Collection reports its size up front. Any other iterable falls back to twice the base
    // size as a capacity guess.
    if (elements instanceof Collection) {
      size = Integer.valueOf(((Collection<?>)elements).size());
    } // if ends

    else {
      size = null;
    }

    int result;
    if (size != null) {
      int expectedAdditionalCapacity = (int)size.intValue();
      result = base.size() + expectedAdditionalCapacity;
    } // if ends

    else {
      result = base.size() * 2;
    }

    int initialCapacity;
    // Insertion order is kept: base elements come first, then new ones. A duplicate keeps its
    // first position.
    Set result2 = new LinkedHashSet(initialCapacity = MapsKt.mapCapacity(result));
    result2.addAll(base);
    CollectionHelper.addAll(result2, elements);
    return result2;
  } // function ends

  /**
   * Returns a set containing all elements of the original set and then the given [element].
   */
  public static final Set plusElement(Set base, Object element) {
    NullChecks.checkParameterNotNull(base, "$this$plus");
    int initialCapacity;
    // Sized for exactly one extra element.
    Set result = new LinkedHashSet(initialCapacity = MapsKt.mapCapacity(base.size() + 1));
    result.addAll(base);
    result.add(element);
    return result;
  } // function ends
} // class ends
