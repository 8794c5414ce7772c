// Stand-in for the Facebook SDK's attribution identifiers of a device: without the SDK no
// advertising or attribution id is read, so both stay null.
package attribution;

import android.content.Context;

public class AppContext {

    public String attributionId;
    public String advertiserId;

    public static AppContext fromContext(Context context) {
        return new AppContext();
    }
}
