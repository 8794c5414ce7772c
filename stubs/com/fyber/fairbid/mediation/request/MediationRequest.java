// Stand-in for the Fyber FairBid (Digital Turbine)'s MediationRequest: only the members this app calls.
package com.fyber.fairbid.mediation.request;

public class MediationRequest {
}
