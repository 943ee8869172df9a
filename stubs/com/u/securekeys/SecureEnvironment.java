// Stand-in for the SecureKeys library's SecureEnvironment class: looks a key up in the generated
// ProcessedMap under the SHA-256 hex of its name and returns the value as stored.
package com.u.securekeys;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecureEnvironment {

    /** Returns "" for a key the map does not hold. */
    public static String getString(String key) {
        Object value = ProcessedMap.retrieve().get(sha256Hex(key));
        return value == null ? "" : (String) value;
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
