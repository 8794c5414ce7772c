/*
 * Type with no fields, usable where a request or response carries no data.
 */
package ad.core;

public class EmptyPayload {
}
