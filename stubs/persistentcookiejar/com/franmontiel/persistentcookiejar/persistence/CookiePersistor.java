// Stand-in for the PersistentCookieJar library (com.franmontiel.persistentcookiejar): the stored side
// of the jar.
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/** Cookies kept across app starts, one per name, domain, path and scheme. */
public interface CookiePersistor {
    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}
