// Stand-in for the Fyber FairBid (Digital Turbine)'s PlacementsHandler: only the members this app calls.
package com.fyber.fairbid.sdk.placements;

public class PlacementsHandler {
}
