package ad.core;

public class UrlFormatter {
}
