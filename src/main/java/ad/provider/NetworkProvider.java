package ad.provider;

public class NetworkProvider {
}
