package app.fragment;

/**
 * Host of a fragment whose events are forwarded.
 */
public interface FragmentHost {
}
