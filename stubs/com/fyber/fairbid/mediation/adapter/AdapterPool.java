// Stand-in for the Fyber FairBid (Digital Turbine)'s AdapterPool: only the members this app calls.
package com.fyber.fairbid.mediation.adapter;

public class AdapterPool {
}
