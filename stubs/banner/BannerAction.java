package banner;

/**
 * Stand-in for the InMobi SDK's banner action handed to InMobiBanner.
 */
public class BannerAction {
}
