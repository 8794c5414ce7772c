/*
 * Keeps per-host records for one origin host and rewrites a request URL onto each host it knows.
 * The constructor registers the origin itself, so stats is never empty. onSuccess and onFailure go
 * through addHost, so reporting an unknown host also adds it. Every method is synchronized on the
 * instance, so record updates and the sorted snapshot in urlsFor never interleave.
 */
package net.melvirex.probe;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The hosts a request for one host may go to, each with its HostStats. urlsFor lists the request
 * URL on every known host, best score first; onSuccess and onFailure score the host used.
 */
public class HostFallbacks {

    public final String host;
    /**
     * LinkedHashMap keeps insertion order, and Collections.sort is stable, so hosts that compare
     * equal stay in the order they were added.
     */
    public final Map<String, HostStats> stats = new LinkedHashMap<>();

    public HostFallbacks(String host) {
        this.host = host;
        addHost(host);
    }

    /**
     * A repeated name returns the existing entry, so its records are never reset; a new host
     * starts with 0 as the second HostStats argument.
     */
    public synchronized HostStats addHost(String name) {
        HostStats hostStats = stats.get(name);
        if (hostStats == null) {
            hostStats = new HostStats(name, 0);
            stats.put(name, hostStats);
        }
        return hostStats;
    }

    public synchronized ArrayList<String> urlsFor(String url) {
        ArrayList<String> urls = new ArrayList<>();
        URL parsed;
        try {
            parsed = new URL(url);
        } catch (MalformedURLException e) {
            // An unparsable URL gives an empty list, not an exception.
            return urls;
        }
        List<HostStats> sorted = new ArrayList<>(stats.values());
        Collections.sort(sorted);
        for (HostStats hostStats : sorted) {
            try {
                urls.add(new URL(parsed.getProtocol(), hostStats.host, parsed.getPort(), parsed.getFile()).toString());
            } catch (MalformedURLException ignored) {
            }
        }
        return urls;
    }

    public synchronized void onSuccess(String name, ProbeRecord record) {
        // Whatever delta the caller set is overwritten, so a success always counts as 1.
        record.delta = 1;
        addHost(name).addRecord(record);
    }

    public synchronized void onFailure(String name, long cost, long size, Exception e) {
        addHost(name).addRecord(new ProbeRecord(-1, cost, size, e));
    }
}
