/*
 * Process-wide store that keeps alias entries with use counts in an in-memory list, plus string
 * values saved in the mipush_extra shared preferences under each PushCommand name. Every list
 * operation builds a probe AliasEntry and relies on its alias-only equals for contains, remove and
 * lookup, and it locks on the list itself. The preference accessors lock on the store instance
 * instead. The list is never persisted, so counts start empty in each process.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushStore {

    public static volatile PushStore instance;
    public Context context;
    /**
     * Holds at most one entry per non-empty alias, because addAlias and incrementAliasCount remove
     * any match before adding.
     */
    public List<AliasEntry> entries = new ArrayList<>();

    public PushStore(Context context) {
        // Falls back to the given context when no application context is available.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
    }

    public static PushStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PushStore.class) {
                if (instance == null) {
                    instance = new PushStore(context);
                }
            }
        }
        return instance;
    }

    public int getAliasCount(String alias) {
        synchronized (entries) {
            // Returns 0 both for an unknown alias and for one that has been added but never
            // incremented.
            AliasEntry entry = new AliasEntry();
            entry.alias = alias;

            if (entries.contains(entry)) {
                for (AliasEntry e : entries) {
                    if (e.equals(entry)) {
                        return e.count;
                    }
                }
            }
            return 0;
        }
    }

    public void removeAlias(String alias) {
        synchronized (entries) {
            AliasEntry entry = new AliasEntry();
            entry.alias = alias;
            if (entries.contains(entry)) {
                entries.remove(entry);
            }
        }
    }

    public void addAlias(String alias) {
        synchronized (entries) {
            AliasEntry entry = new AliasEntry();
            entry.count = 0;
            entry.alias = alias;
            // Re-adding a known alias resets its count to 0 and moves it to the end of the list.
            if (entries.contains(entry)) {
                entries.remove(entry);
            }
            entries.add(entry);
        }
    }

    public void incrementAliasCount(String alias) {
        synchronized (entries) {
            AliasEntry entry = new AliasEntry();
            entry.alias = alias;
            if (entries.contains(entry)) {
                Iterator<AliasEntry> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    AliasEntry e = iterator.next();
                    if (entry.equals(e)) {
                        entry = e;
                        break;
                    }
                }
                // For a known alias the existing entry is bumped, for example from 2 to 3, and
                // moved to the end. For a new alias the probe itself is stored with count 1.
                entry.count++;
                entries.remove(entry);
                entries.add(entry);
            } else {
                entry.count++;
                entries.remove(entry);
                entries.add(entry);
            }
        }
    }

    public boolean containsAlias(String alias) {
        synchronized (entries) {
            AliasEntry entry = new AliasEntry();
            entry.alias = alias;

            if (entries.contains(entry)) {
                return true;
            }
            return false;
        }
    }

    public synchronized String getExtra(PushCommand command) {
        // A command with no stored value reads as the empty string.
        return context.getSharedPreferences("mipush_extra", 0).getString(command.name(), "");
    }

    public synchronized void putExtra(PushCommand command, String value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("mipush_extra", 0);
        String name = command.name();
        // apply updates memory at once, so getExtra sees the value immediately, while the write to
        // disk happens later.
        sharedPrefs.edit().putString(name, value).apply();
    }
}
