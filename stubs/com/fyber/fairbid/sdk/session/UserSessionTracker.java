// Stand-in for the Fyber FairBid (Digital Turbine)'s UserSessionTracker: only the members this app calls.
package com.fyber.fairbid.sdk.session;

public class UserSessionTracker {
}
