/*
 * Two-object callback whose meaning depends on the interface it is called through, with target and
 * argument cast per method. The DataSource path signs a copy of a parameter map plus appSecret and
 * emits the signature. The Job path sends an AdRequest2 through the service's client. The Consumer
 * path clears a task registry entry when an error arrives. The remaining two methods forward to
 * static handlers of other classes.
 */
package ad.core;

import com.applovin.exoplayer2.a.a;
import com.applovin.exoplayer2.a.b;
import com.applovin.exoplayer2.c.e;
import com.applovin.exoplayer2.l.p;
import com.fyber.fairbid.common.lifecycle.EventStream;
import com.fyber.fairbid.o2;
import com.fyber.fairbid.sdk.session.UserSessionTracker;

import java.security.DigestException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SignedRequestTask implements reactive.DataSource, io.reactivex.functions.Consumer, p.a, EventStream.d, jobs.Jobs.Job {
    public final Object target;
    public final Object argument;

    public SignedRequestTask(Object obj, Object obj2) {
        this.target = obj;
        this.argument = obj2;
    }

    @Override // functions.Consumer
    public final void accept(Object obj) {
        common.TaskRegistry registry = (common.TaskRegistry) this.target;
        String key = (String) this.argument;
        Throwable error = (Throwable) obj;
        // The error itself is not used. finish runs before remove, so the key is still registered
        // while finish handles it.
        registry.finish(key);
        registry.remove(key);
    }

    @Override // jobs.Jobs.Job
    public final Object execute() {
        network.AdService service = (network.AdService) this.target;
        request.AdRequest2 adRequest = (request.AdRequest2) this.argument;
        // Runs synchronously on the job's thread and returns whatever the client's send returns.
        return service.client.send(adRequest);
    }

    @Override // reactive.DataSource
    public final void subscribe(reactive.Emitter emitter) throws Exception {
        Map map = (Map) this.target;
        String appSecret = (String) this.argument;
        try {
            // Ký bản sao của tham số có kèm appSecret
            HashMap params = new HashMap<>();
            // Copying keeps appSecret out of the caller's map. For example, {a=1} is signed as
            // {a=1, appSecret=s} and the map stays {a=1}.
            for (String key : (Set<String>) map.keySet()) {
                params.put(key, map.get(key));
            }
            params.put("appSecret", appSecret);
            String signature = SignatureUtils.sign(params);
            ((singles.CreateSingle.Emitter) emitter).onSuccess(signature);
            return;
        } catch (DigestException e) {
            // A DigestException from signing is rethrown as a plain Exception with a fixed
            // message, and the original cause is not attached.
            throw new Exception("signature error");
        }
    }

    @Override // com.applovin.exoplayer2.l.p.a
    public final void invoke(Object obj) {
        a.ނ((b.a) this.target, (e) this.argument, (com.applovin.exoplayer2.a.b) obj);
    }

    @Override // com.fyber.fairbid.common.lifecycle.EventStream.d
    public final void onEvent(Object obj) {
        UserSessionTracker.a((UserSessionTracker) this.target, (o2.d) this.argument, (Boolean) obj);
    }
}
