package ad.core;

public class ErrorListener {
}
