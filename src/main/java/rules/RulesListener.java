package rules;

import android.os.Bundle;

/**
 * Told of each event by name, with its parameters.
 */
public interface RulesListener {

    void onEvent(String name, Bundle params);
}
