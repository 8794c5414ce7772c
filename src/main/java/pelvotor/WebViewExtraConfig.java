/*
 * Lombok generates accessors, equals, hashCode and toString for this one flag.
 */
package pelvotor;

import lombok.Data;

@Data
public class WebViewExtraConfig {
    public boolean forceShowALink;
}
