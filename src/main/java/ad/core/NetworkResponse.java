package ad.core;

public class NetworkResponse {
}
