package app.codec;

/**
 * 将打包的字符串数组解包为字节数组
 */
public class PackedStrings {

    static {
        String property = null;
        try {
            property = System.getProperty("kotlin.jvm.serialization.use8to7");
        } catch (SecurityException e) {
        }
        // 读取结果不影响解包方式
        "true".equals(property);
    }

    public static byte[] unpack(String[] data) {
        if (data.length > 0 && !data[0].isEmpty()) {
            char marker = data[0].charAt(0);
            if (marker == '\u0000') {
                // 每个字符直接作为一个字节
                String[] stripped = stripMarker(data);
                int size = 0;
                for (String str : stripped) {
                    size += str.length();
                }

                byte[] bytes = new byte[size];
                int written = 0;
                for (String str : stripped) {
                    int lastIndex = str.length() - 1;
                    if (lastIndex >= 0) {
                        int i = 0;

                        while (true) {
                            char c = str.charAt(i);
                            bytes[written++] = (byte) c;
                            if (i == lastIndex) {
                                break;
                            }

                            ++i;
                        }
                    }
                }

                return bytes;
            }
            if (marker == '\uffff') {
                data = stripMarker(data);
            }
        }

        int size = 0;
        for (String str : data) {
            size += str.length();
        }

        byte[] bytes = new byte[size];
        int written = 0;
        for (String str : data) {
            int length = str.length();
            for (int index = 0; index < length; ++index) {
                char c = str.charAt(index);
                bytes[written++] = (byte) c;
            }
        }

        for (int i = 0; i < size; ++i) {
            bytes[i] = (byte) (bytes[i] + 127 & 127);
        }

        // 每 8 个 7 位的值合成 7 个字节
        int resultSize = size * 7 / 8;
        byte[] bytes7to8 = new byte[resultSize];
        int source = 0;
        int shift = 0;
        for (int i = 0; i < resultSize; ++i) {
            int low = (bytes[source] & 0xff) >>> shift;
            source++;
            byte next = bytes[source];
            bytes7to8[i] = (byte) (low + ((next & (1 << shift + 1) - 1) << 7 - shift));
            if (shift == 6) {
                source++;
                shift = 0;
            } else {
                shift++;
            }
        }

        return bytes7to8;
    }

    public static String[] stripMarker(String[] data) {
        String[] newData = (String[])data.clone();
        newData[0] = newData[0].substring(1);
        return newData;
    }
}
