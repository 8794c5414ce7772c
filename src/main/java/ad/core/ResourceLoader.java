package ad.core;

public class ResourceLoader {
}
