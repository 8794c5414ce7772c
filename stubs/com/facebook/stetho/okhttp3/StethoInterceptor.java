// Stand-in for the Stetho SDK's StethoInterceptor (com.facebook.stetho:stetho-okhttp3): passes
// every request on unchanged and records nothing.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
