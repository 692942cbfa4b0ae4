/*
 * Represents a bundle of messages sent to the server as an immutable record of a connection id, a
 * request id and a total size. A static initializer first builds a seven-entry integer table and
 * then a string table. The string table is filled by three decoders: one with a digest-derived
 * key, one using DES, and one using a repeating XOR key. The constructor takes its null-check
 * label from that table, and toString builds its text from the other labels and the three fields.
 */
package com.mongodb.event;

import com.mongodb.annotations.Beta;
import com.mongodb.connection.ConnectionId;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bson.assertions.Assertions;

/**
 * An event triggered when a bundle of messages is sent to the server.
 */
@Beta
@Deprecated
public final class ConnectionMessagesSentEvent {

    private final int size;

    private static String[] decodedStrings;
    private final ConnectionId connectionId;
    private final int requestId;

    private static int[] constants;

    static {
        // Order matters: initStrings and every decoder index the constants table, which must
        // already exist when they run.
        initConstants();
        initStrings();
    }

    /**
     * Construct an instance.
     *
     * @param connectionId the connection id
     * @param requestId    the request id
     * @param size         the size
     */
    public ConnectionMessagesSentEvent(final ConnectionId connectionId, final int requestId, final int size) {
        // Assertions.notNull receives the label held in slot constants[0] together with
        // connectionId, and its return value is stored.
        this.connectionId = Assertions.notNull(decodedStrings[constants[0]], connectionId);
        this.requestId = requestId;
        this.size = size;
    }

    @Override
    public String toString() {
        // Interleaves the labels in slots constants[1] to constants[3] with requestId, size and
        // connectionId, and ends with the character constants[4].
        return new StringBuilder().append(decodedStrings[constants[1]])
                .append(requestId)
                .append(decodedStrings[constants[2]])
                .append(size)
                .append(decodedStrings[constants[3]])
                .append(connectionId)
                .append((char) constants[4]).toString();
    }

    // Decrypts Base64 text with DES, using the truncated digest of the key
    private static String decryptDes(String text, String key) {
        try {
            // Arrays.copyOf cuts the digest down, or pads it with zeros, to constants[6] bytes
            // before the bytes are wrapped as a DES key spec.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] equals 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Failures are printed and turned into a null return, so a table slot may end up null
            // and toString would then append the text null.
            e.printStackTrace();
        }
        return null;
    }

    private static void initStrings() {
        // The table length is constants[5]. Three different decoders fill the four slots, and the
        // slot order must match the indices that the constructor and toString read.
        decodedStrings = new String[constants[5]];
        decodedStrings[constants[0]] = decryptString("", "");
        decodedStrings[constants[1]] = decryptString("", "");
        decodedStrings[constants[2]] = decryptDes("", "");
        decodedStrings[constants[3]] = xorDecode("", "");
    }

    /**
     * Gets the size of the messages sent.
     *
     * @return the size
     */
    public int getSize() {
        return size;
    }

    // Decrypts Base64 text with a key derived from the digest of the given key
    private static String decryptString(String text, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cip = Cipher.getInstance("");
            // constants[2] equals 2, which selects decrypt mode, the same as in decryptDes.
            cip.init(constants[2], keySpec);
            return new String(cip.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Decodes Base64 text and XORs each character with the repeating key
    private static String xorDecode(String text, String key) {
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyCharIndex = constants[0];
        char[] textChars = text.toCharArray();
        int length = textChars.length;
        int i = constants[0];
        while (isLessThan(i, length)) {
            char encryptedChar = textChars[i];
            // The modulo makes the key repeat: with a two-character key, text positions one and
            // three use the same key character.
            decrypted.append((char) (encryptedChar ^ keyChars[keyCharIndex % keyChars.length]));
            keyCharIndex++;
            i++;
            if (-" ".length() >= "   ".length()) {
                return null;
            }
        }
        return String.valueOf(decrypted);
    }

    public int getRequestId() {
        return requestId;
    }

    private static void initConstants() {
        // Seven entries are created because constants[6] is needed only as the DES key length.
        constants = new int[7];
        constants[0] = (0x63 ^ 0x29) & ~(0x74 ^ 0x3e);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0xdf ^ 0xa8 ^ (0x4c ^ 0x46);
        constants[5] = 0x52 ^ 0x56;
        constants[6] = 0x36 ^ 0x12 ^ (0xab ^ 0x87);
    }

    private static boolean isLessThan(int d, int u) {
        return d < u;
    }

    public ConnectionId getConnectionId() {
        return connectionId;
    }
}
