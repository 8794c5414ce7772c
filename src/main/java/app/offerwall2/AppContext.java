package app.offerwall2;

import app.offerwall.OfferWallWebView;

/**
 * The offer wall page shown inside an OfferwallView: a web view on the host's activity that
 * loads the given url at once.
 */
public class AppContext extends OfferWallWebView {

  public AppContext(FragmentHost host, String url) {
    super(host.getActivity());
    loadUrl(url);
  }
}
