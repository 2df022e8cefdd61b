package me.opencalls.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Crypt {

    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            // getBytes uses the platform default charset, so non-ASCII input hashes by that
            // encoding.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            int len = messageDigest.length;
            for (int i = 0; i < len; i++) {
                // Masking with 0xFF reads the byte as unsigned, and padding keeps two digits, so
                // 0x0A gives "0a". The result is 32 hex characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return "";
    }
}
