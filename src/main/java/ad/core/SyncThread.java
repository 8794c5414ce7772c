package ad.core;

public class SyncThread {
}
