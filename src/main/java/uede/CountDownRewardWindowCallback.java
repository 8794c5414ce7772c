package uede;

/**
 * Window callback of a CountDownRewardWindow: gives the drag and click handlers the owning window
 * and receives each new window position.
 */
public class CountDownRewardWindowCallback implements FloatingWindowHolder.Callback {

  public final CountDownRewardWindow owner;

  public CountDownRewardWindowCallback(CountDownRewardWindow owner) {
    this.owner = owner;
  }

  public void onWindowMoved(int x, int y) {
  }
}
