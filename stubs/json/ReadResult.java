// Stand-in for Google's transport runtime's log response: the wait before the next request, in
// milliseconds.
package json;

public class ReadResult {

    public final long value;

    public ReadResult(long value) {
        this.value = value;
    }
}
