// Stand-in for the AppLovin MAX SDK's MaxReward: the reward of a rewarded ad.
package com.applovin.mediation;

public interface MaxReward {
}
