/*
 * Base for account kinds: each subclass writes its own sign-in headers onto a request, and every
 * account carries a settable incognito flag.
 */
package me.lorrenix.jinnertube.account;

import me.lorrenix.jinnertube.http.Request;

public abstract class Account {
    private boolean incognito;

    public abstract void authenticateRequest(Request request);

    public void setIncognito(boolean incognito) {
        this.incognito = incognito;
    }

    public boolean isIncognito() {
        return incognito;
    }
}
