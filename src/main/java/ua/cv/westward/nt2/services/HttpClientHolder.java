package ua.cv.westward.nt2.services;

import b.s;
import b.t;
import b.u;
import b.x;
import b.z;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpClientHolder {
    
    u client;
    
    public static final class UserAgentInterceptor implements s {
        @Override
        public z a(s.a_2 chain) throws IOException {
            final x request = chain.a();            
            final String userAgent = request.a("User-Agent") + " Network Tools II/2.0.84";
            return chain.a(request.a().a("User-Agent", userAgent).a());
        }
    }
    
    // Takes the charset from the page body when the Content-Type header has none
    public static final class CharsetInterceptor implements s {
        
        private static final Pattern CHARSET_PATTERN = Pattern.compile("(?i)\\bcharset=\\s*\"?([^\\s;\"]*)");
        
        @Override
        public z a(final s.a_2 chain) throws IOException {
            final x request = chain.a();
            String html5Charset = null;
            while (true) {
                final z response = chain.a(request);
                if (response.c != 200) {
                    return response;
                }
                final t contentType = response.g.a();
                if (contentType != null && contentType.a((Charset)null) != null) {
                    return response;
                }
                if (html5Charset != null) {
                    return response.a().a("Content-Type", "text/html; charset=" + html5Charset).a();
                }
                try {
                    final c.e bs = response.g.c();
                    while (true) {
                        final String line = bs.m();
                        if (line == null) {
                            break;
                        }
                        final Matcher matcher = CHARSET_PATTERN.matcher(line);
                        if (matcher.find()) {
                            html5Charset = matcher.group(1).trim();
                            break;
                        }
                    }
                    if (html5Charset == null) {
                        html5Charset = "utf-8";
                    }
                } finally {
                    response.g.close();
                } 
            }
        }
    }

}
