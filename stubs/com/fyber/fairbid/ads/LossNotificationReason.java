// Stand-in for the Fyber FairBid (Digital Turbine)'s LossNotificationReason: only the members this app calls.
package com.fyber.fairbid.ads;

public class LossNotificationReason {
}
