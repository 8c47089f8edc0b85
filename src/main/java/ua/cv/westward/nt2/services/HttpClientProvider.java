package ua.cv.westward.nt2.services;

public enum HttpClientProvider implements a.a.b_2<HttpClientHolder> {
    INSTANCE;
    
    public static a.a.b_2<HttpClientHolder> getInstance() {
        return INSTANCE;
    }
    
    @Override
    public HttpClientHolder a() {
        return new HttpClientHolder();
    }
}
