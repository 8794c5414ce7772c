// Stand-in for a runtime-permission helper library's result: one permission and whether it was
// granted.
package u490;

public class u37f_2 {

    /** The permission name. */
    public final String Ϳ;
    /** Whether it is granted. */
    public final boolean Ԩ;

    public u37f_2(String name, boolean granted) {
        this.Ϳ = name;
        this.Ԩ = granted;
    }
}
