package ad.core;

public class UrlKeys {
}
