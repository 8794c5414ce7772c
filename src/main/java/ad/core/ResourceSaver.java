package ad.core;

public class ResourceSaver {
}
