// Stand-in for the PersistentCookieJar library (com.franmontiel.persistentcookiejar): the in-memory
// side of the jar.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/** The cookies in memory; its iterator may remove. */
public interface CookieCache extends Iterable<Cookie> {
    /** Adds the cookies, each replacing a held one of the same name, domain, path and scope. */
    void addAll(Collection<Cookie> cookies);
}
