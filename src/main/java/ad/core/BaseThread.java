package ad.core;

public class BaseThread {
}
