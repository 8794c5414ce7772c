/*
 * Wraps a fragment so callers can reach its activity and context; both accessors return null when
 * no fragment is held, and otherwise pass on whatever the fragment reports, which may itself be
 * null.
 */
package app.offerwall2;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public class FragmentHost {
  public Fragment fragment;

  public FragmentHost(Fragment fragment) {
    this.fragment = fragment;
  }

  public Activity getActivity() {
    if (this.fragment != null) {
      return this.fragment.getActivity();
    } // if ends

    return null;
  } // function ends

  public Context getContext() {
    if (this.fragment != null) {
      return this.fragment.getContext();
    } // if ends

    return null;
  } // function ends
}
