// Stand-in for the Facebook SDK's HTTP method of a graph request.
package sdk;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
