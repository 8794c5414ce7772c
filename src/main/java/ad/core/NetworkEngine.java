package ad.core;

public class NetworkEngine {
}
