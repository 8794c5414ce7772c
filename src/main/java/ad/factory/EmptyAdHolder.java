/*
 * Contains only an empty class with no fields or methods.
 */
package ad.factory;

public class EmptyAdHolder {}
