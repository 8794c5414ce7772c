// Stand-in for the InMobi SDK's ad unit controller as seen by its executor: an object of
// com.inmobi.ads.controllers.a whose work is run on its own executor.
package workers;

import java.util.concurrent.Executor;

public class WorkerTask extends com.inmobi.ads.controllers.a {
    public Executor executor;
}
