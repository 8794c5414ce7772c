/*
 * Holds an alias string with a counter, and treats two entries as equal when they carry the same
 * non-empty alias, whatever their counts.
 */
package app.push;

import android.text.TextUtils;

public class AliasEntry {
    public int count;
    public String alias;

    public AliasEntry() {
        this.count = 0;
        this.alias = "";
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof AliasEntry) {
            AliasEntry e = (AliasEntry) other;
            // An empty alias never matches anything, so such entries can never be found by
            // lookups.
            if (!TextUtils.isEmpty(e.alias) && e.alias.equals(alias)) {
                return true;
            }
        }
        return false;
    }
}
