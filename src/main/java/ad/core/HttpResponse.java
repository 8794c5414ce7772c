package ad.core;

public class HttpResponse {
}
