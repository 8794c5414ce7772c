/*
 * Runnable that, when run, passes the stored owner and flag to c4.a with null as the second
 * argument.
 */
package app.task;

import com.inmobi.media.c4;
import com.inmobi.media.vc;

public final  class FlushRunnable implements Runnable {
    public final c4 owner;
    public final boolean flag;


    public FlushRunnable(c4 owner, vc receipt, boolean flag) {
        this.owner = owner;
 
        this.flag = flag;
    }

    @Override
    public final void run() {
        c4.a(this.owner, null, this.flag);
    }
}
