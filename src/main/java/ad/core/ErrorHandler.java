package ad.core;

public class ErrorHandler {
}
