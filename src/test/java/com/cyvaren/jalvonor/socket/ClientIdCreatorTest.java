/*
 * Round-trips an id with a space, a slash and a non-ASCII letter through ClientIdCreator. The
 * scrambled text must differ from the id's URL-encoded form, and decrypting must give back that
 * encoded form, not the raw id.
 */
package com.cyvaren.jalvonor.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.net.URLEncoder;

import org.junit.Test;

public class ClientIdCreatorTest {
    @Test
    public void scrambledIdComesBackUrlEncoded() throws Exception {
        ClientIdCreator creator = new ClientIdCreator("k3y");
        String id = "user 42/ş";
        String scrambled = creator.encyrptStr(id);
        assertNotEquals(URLEncoder.encode(id, "UTF-8"), scrambled);
        assertEquals(URLEncoder.encode(id, "UTF-8"), creator.decryptString(scrambled));
    }
}
