// Stand-in for the Fyber FairBid (Digital Turbine)'s MediationManager: only the members this app calls.
package com.fyber.fairbid.mediation;

public class MediationManager {
}
