package android.support.v4.media;

/** Small StringBuilder helpers. */
public class u52c_2 {

    public static StringBuilder Ԭ(String start) {
        StringBuilder sb = new StringBuilder();
        sb.append(start);
        return sb;
    }

    public static StringBuilder Ԯ(String a, String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb;
    }

    public static String ԩ(String a, long b, String c, long d) {
        return a + b + c + d;
    }
}
