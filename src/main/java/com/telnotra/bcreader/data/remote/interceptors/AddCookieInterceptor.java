package com.telnotra.bcreader.data.remote.interceptors;

import android.text.TextUtils;

import com.telnotra.bcreader.data.local.prefs.PrefsRepository;

import java.io.IOException;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored cookies with every request, joined into one Cookie header, e.g.
 * "Cookie: SESSION=abc; lang=en". Requests go out unchanged while no cookie is stored.
 */
public class AddCookieInterceptor implements Interceptor {

    private final PrefsRepository prefsRepository;

    public AddCookieInterceptor(PrefsRepository prefsRepository) {
        this.prefsRepository = prefsRepository;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Set<String> cookies = prefsRepository.getCookies();
        if (cookies != null && !cookies.isEmpty()) {
            request = request.newBuilder()
                    .header("Cookie", TextUtils.join("; ", cookies))
                    .build();
        }

        return chain.proceed(request);
    }
}
