/*
 * Signs requests with five stored cookie values. authenticateRequest adds an Authorization header
 * holding a fresh, time-stamped SHA-1 hash of SAPISID and the origin. It also adds the joined
 * cookie string and two origin headers. The Builder collects the values one at a time and passes
 * them to the constructor.
 */
package me.lorrenix.jinnertube.account;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import me.lorrenix.jinnertube.http.Request;

public class CookieAccount extends Account {
    private String SID;
    private String HSID;
    private String SSID;
    private String APISID;
    private String SAPISID;

    private final String origin = "https://www.youtube.com";

    public CookieAccount(String SID, String HSID, String SSID, String APISID, String SAPISID) {
        this.SID = SID;
        this.HSID = HSID;
        this.SSID = SSID;
        this.APISID = APISID;
        this.SAPISID = SAPISID;
    }

    /**
     * Called once per request; because the hash embeds the current time, each call yields a new
     * Authorization value.
     */
    @Override
    public void authenticateRequest(Request request) {
        request.header("Authorization", getSAPISIDHASH());
        request.header("Cookie", getCookieString());
        request.header("x-origin", origin);
        request.header("Origin", origin);
    }

    public String getSAPISIDHASH() {
        long time = System.currentTimeMillis();
        try {
            String preHash = time + " " + SAPISID + " " + origin;
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.reset();
            digest.update(preHash.getBytes(StandardCharsets.UTF_8));
            // SHA-1 yields 160 bits, and BigInteger with signum 1 reads them as a positive number.
            // %040x left-pads with zeros to exactly 40 hex digits, which a plain toString would
            // drop when the top bits are zero.
            String SAPISIDHASH = String.format("%040x", new BigInteger(1, digest.digest()));
            // For time 1000 the result is "SAPISIDHASH 1000_" followed by the 40 hex digits; the
            // same milliseconds value appears in both the hashed text and the header.
            return "SAPISIDHASH " + time + "_" + SAPISIDHASH;
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }

    public String getCookieString() {
        // Each pair ends with "; ", including the last.
        return "SID=" + SID + "; HSID=" + HSID + "; SSID=" + SSID
                + "; APISID=" + APISID + "; SAPISID=" + SAPISID + "; ";
    }

    public static class Builder {
        /**
         * Unset values stay empty rather than null, so the cookie string never shows "null" for
         * them.
         */
        private String SID     = "";
        private String HSID    = "";
        private String SSID    = "";
        private String APISID  = "";
        private String SAPISID = "";

        public Builder setSID(String SID) {
            this.SID = SID;
            return this;
        }

        public Builder setHSID(String HSID) {
            this.HSID = HSID;
            return this;
        }

        public Builder setSSID(String SSID) {
            this.SSID = SSID;
            return this;
        }

        public Builder setAPISID(String APISID) {
            this.APISID = APISID;
            return this;
        }

        public Builder setSAPISID(String SAPISID) {
            this.SAPISID = SAPISID;
            return this;
        }

        public CookieAccount build() {
            return new CookieAccount(
                    this.SID,
                    this.HSID,
                    this.SSID,
                    this.APISID,
                    this.SAPISID
            );
        }
    }
}
