// Stand-in for the Fyber FairBid (Digital Turbine)'s WaterfallAuditResult: only the members this app calls.
package com.fyber.fairbid.sdk.placements;

public class WaterfallAuditResult {
}
