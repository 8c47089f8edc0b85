/*
 * Dagger factory singleton that hands out a new HttpClientHolder, with no client built yet, on
 * every get call.
 */
package ua.cv.westward.nt2.services;

public enum HttpClientProvider implements dagger.internal.Factory<HttpClientHolder> {
    INSTANCE;
    
    public static dagger.internal.Factory<HttpClientHolder> getInstance() {
        return INSTANCE;
    }
    
    @Override
    public HttpClientHolder get() {
        return new HttpClientHolder();
    }
}
