// Stand-in for Crashlytics' binary image record of a report: where a library was loaded, its
// size, name and build uuid.
package model;

public final class AssetMetadata {

    public final long baseAddress;
    public final long size;
    public final String name;
    public final String uuid;
    public final Object next;

    public AssetMetadata(Long baseAddress, Long size, String name, String uuid, Object next) {
        this.baseAddress = baseAddress;
        this.size = size;
        this.name = name;
        this.uuid = uuid;
        this.next = next;
    }
}
