/*
 * Holds a package name and a map of named timestamps that starts empty.
 */
package ad.cpi;

import java.util.HashMap;
import java.util.Map;

public class CpiRecord {

    public String pkgName;
    public Map<String, Long> timestamps = new HashMap<>();

    public CpiRecord(String pkgName) {
        this.pkgName = pkgName;
    }

}
