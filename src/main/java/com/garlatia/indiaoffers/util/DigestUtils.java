/*
 * Hashes a string with the given digest and returns uppercase hex, two characters per byte, so a
 * 16-byte digest gives 32 characters.
 */
package com.garlatia.indiaoffers.util;

import java.io.StringWriter;
import java.security.MessageDigest;

public class DigestUtils {

    public static String toHexDigest(String text, MessageDigest digest) {
        digest.update(text.getBytes());

        byte[] data = digest.digest();

        StringWriter writer = new StringWriter(32);

        for (byte b : data)
        {
             // A negative byte prints as its unsigned value, so -1 gives FF.
             writer.append(String.format("%02X", b));
        }
        return writer.toString();
    }

}
