package ad.core;

public class CompletionHandler {
}
