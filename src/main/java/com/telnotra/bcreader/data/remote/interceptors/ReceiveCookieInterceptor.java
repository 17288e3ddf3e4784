package com.telnotra.bcreader.data.remote.interceptors;

import com.telnotra.bcreader.data.local.prefs.PrefsRepository;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the cookies a response sets. Each Set-Cookie header is stored as its name=value pair; a
 * cookie with a name already stored replaces the old value, others are kept.
 */
public class ReceiveCookieInterceptor implements Interceptor {

    private final PrefsRepository prefsRepository;

    public ReceiveCookieInterceptor(PrefsRepository prefsRepository) {
        this.prefsRepository = prefsRepository;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        List<String> headers = response.headers("Set-Cookie");
        if (!headers.isEmpty()) {
            Set<String> cookies = new HashSet<>();
            Set<String> stored = prefsRepository.getCookies();
            if (stored != null) {
                cookies.addAll(stored);
            }

            for (String header : headers) {
                // "SESSION=abc; Path=/; HttpOnly" keeps "SESSION=abc"; the attributes are not sent
                // back.
                String pair = header.split(";", 2)[0].trim();
                String name = pair.split("=", 2)[0];
                for (String cookie : new HashSet<>(cookies)) {
                    if (cookie.split("=", 2)[0].equals(name)) {
                        cookies.remove(cookie);
                    }
                }
                cookies.add(pair);
            }

            prefsRepository.saveCookies(cookies);
        }

        return response;
    }
}
