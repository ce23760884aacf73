/*
 * Turns a string into a URL-safe token and back. encyrptStr Base64-encodes the UTF-8 bytes, XORs
 * them with the repeating bytes of the constructor's key, and URL-encodes the result.
 * decryptString URL-decodes, applies the same XOR, Base64-decodes, and URL-encodes the recovered
 * text. Both directions must use the same key, because XOR with it undoes itself.
 */
package com.cyvaren.jalvonor.socket;

import com.badlogic.gdx.utils.Base64Coder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ClientIdCreator {
    /** keyCode **/
    private String key;


    public ClientIdCreator(String key) {
        this.key = key;
    }

    public String decryptString(String encode) {
        if (encode == null) {
            return null;
        }

        String xordString = null;

        try {
            xordString = URLDecoder.decode(encode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] keyBytes = key.getBytes();

        byte[] userNameBytes;
        try {
            userNameBytes = xordString.getBytes("UTF-8");
            byte[] result = new byte[userNameBytes.length];

            for (int i = 0; i < userNameBytes.length; i++) {
                // Byte i is XORed with key byte i modulo the key length, so a 3-byte key repeats
                // as k0 k1 k2 k0 and so on; running the same loop twice restores the input.
                result[i] = (byte) (userNameBytes[i] ^ keyBytes[i % keyBytes.length]);
            }

            // The recovered text is returned URL-encoded rather than raw. An
            // IllegalArgumentException raised while Base64-decoding is caught below and yields an
            // empty string.
            return URLEncoder.encode(new String(Base64Coder.decodeLines(new String(result, "UTF-8"))).trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String encyrptStr(String username) {

        if (username == null) {
            return null;
        }
        try {
            username = Base64Coder.encodeLines(username.getBytes("UTF-8")).trim();
            byte[] keyBytes = key.getBytes();
            byte[] userNameBytes = username.getBytes("UTF-8");
            byte[] result = new byte[userNameBytes.length];
            for (int i = 0; i < userNameBytes.length; i++) {
                result[i] = (byte) (userNameBytes[i] ^ keyBytes[i % keyBytes.length]);
            }
            return URLEncoder.encode(new String(result, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
