/*
 * Routes two kinds of callback to static handlers, always with the same fragment host. An activity
 * result is cast to ActivityResult and passed to LoginFragment.Ԩ. An event-stream event is cast to
 * PlacementsHandler.b and passed to PlacementsHandler.a.
 */
package app.login;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.fragment.FragmentHost;

import com.facebook.login.LoginFragment;
import com.fyber.fairbid.common.lifecycle.EventStream;
import com.fyber.fairbid.sdk.placements.PlacementsHandler;

public final class FragmentEventForwarder implements ActivityResultCallback, EventStream.d {

    public FragmentEventForwarder(FragmentHost fragmentHost) {
        this.host = fragmentHost;
    }

    @Override  // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // A payload of another type throws ClassCastException here, before the handler is reached.
        LoginFragment.Ԩ(host, (ActivityResult) obj);
    }

    @Override  // com.fyber.fairbid.common.lifecycle.EventStream$d
    public final void onEvent(Object obj) {
        PlacementsHandler.a(host, (PlacementsHandler.b) obj);
    }

    public final FragmentHost host;
}
