package net.melvirex.probe;

/**
 * A name and value pair of a request's parameters.
 */
public class NameValue {

    public final String name;
    public final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
