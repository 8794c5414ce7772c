// Stand-in for the Fyber FairBid (Digital Turbine)'s AdapterStatusRepository: only the members this app calls.
package com.fyber.fairbid.sdk.mediation.data;

public class AdapterStatusRepository {
}
