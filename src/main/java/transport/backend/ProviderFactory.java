/*
 * A Provider whose get() builds a new object from three stored providers on every call, with the
 * kind tag choosing the product. Kind 0 yields a TransportConfig from a context and two tracker
 * providers, and other kinds yield a DefaultBackend from a context, a name and an Integer. The
 * second constructor reuses the three fields for a registry config, a TransportConfig and an empty
 * ConcurrentHashMap, under kind 2.
 */
package transport.backend;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import impl.DefaultBackend;
import registry.RegistryConfig;

 public final  class ProviderFactory implements uabd.Provider {
    public final int kind;
    public final Object firstProvider;
    public final Object secondProvider;
    public final Object thirdProvider;

    public ProviderFactory(uabd.Provider contextProvider, uabd.Provider backendNameProvider, uabd.Provider priorityProvider, int kind) {
        this.kind = kind;
        this.firstProvider = contextProvider;
        this.secondProvider = backendNameProvider;
        this.thirdProvider = priorityProvider;
    }



    @Override
    public Object get() {
        switch(this.kind) {
            case 0:
                // 由三个 Provider 的结果构建 TransportConfig
                return new TransportConfig((Context) ((uabd.Provider) this.firstProvider).get(),
                                                  (tracker.TrackerProvider) ((uabd.Provider) this.secondProvider).get(),
                                                  (tracker.TrackerProvider) ((uabd.Provider) this.thirdProvider).get());
            
            default:
                // The third provider's value is cast to Integer, so it must supply an Integer or
                // null.
                return new DefaultBackend((Context) ((uabd.Provider) this.firstProvider).get(),
                                                (String) ((uabd.Provider) this.secondProvider).get(),
                                                (Integer) ((uabd.Provider) this.thirdProvider).get());
        }
    }

    public ProviderFactory(RegistryConfig registryConfig, TransportConfig clientFactory) {
        this.kind = 2;
        this.firstProvider = registryConfig;
        this.secondProvider = clientFactory;
        this.thirdProvider = new ConcurrentHashMap<>();
    }
}
