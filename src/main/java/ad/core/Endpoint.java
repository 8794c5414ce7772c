package ad.core;

public class Endpoint {
    public String getName() {
        return this.getName();
    }
}
