// Stand-in for the Firebase Crashlytics report model's frame list: the frames as read, in order.
package model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Frames {

    public final List<Object> items;

    public Frames(List<Object> items) {
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }
}
