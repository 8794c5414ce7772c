package ad.core;

public class ResourceParser {
}
