package ad.support;

/**
 * Domain table sent by the server: a map of service name (e.g. "easylog") to host; null until set.
 */
public class DomainTable {

    public Object domains;
}
