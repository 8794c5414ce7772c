package core;

/**
 * Stand-in for the Facebook SDK's response of one graph request; it carries nothing here.
 */
public class AdPresenter {
}
