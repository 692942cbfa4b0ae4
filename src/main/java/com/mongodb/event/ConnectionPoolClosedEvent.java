/*
 * Represents the closing of a connection pool as an immutable record holding one server id. A
 * static initializer sets up an integer table and then two label strings, one XOR-decoded and one
 * DES-decrypted. The constructor uses one label for its null check, and toString prefixes the
 * server id with the other label and ends with a single character.
 */
package com.mongodb.event;

import com.mongodb.assertions.Assertions;
import com.mongodb.connection.ServerId;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * An event triggered when a connection pool has been closed.
 */
public final class ConnectionPoolClosedEvent {

    private final ServerId serverId;

	private static int[] constants;

	private static String[] decodedStrings;

	static {
		// The constants table must be built before initStrings, because both decoders and the
		// table slots depend on it.
		initConstants();
		initStrings();
	}

	// Decrypts Base64 text with DES, using the truncated digest of the key
	private static String decryptDes(String text, String key) {
		try {
			// The digest is truncated or zero-padded to constants[4] bytes before it becomes the
			// DES key.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			// constants[3] equals 2, which is Cipher.DECRYPT_MODE here and is also used as the
			// string table length.
			cipher.init(constants[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// A failure prints its stack trace and yields null, so that label can be null.
			e.printStackTrace();
		}
		return null;
	}

	/**
     * Construct an instance.
     *
     * @param serverId the server id
     */
    public ConnectionPoolClosedEvent(final ServerId serverId) {
        // The label in slot constants[0] comes from xorDecode and is passed with serverId to
        // Assertions.notNull.
        this.serverId = Assertions.notNull(decodedStrings[constants[0]], serverId);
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
			// Key characters are reused cyclically: the text position shifts by one each step and
			// the key index wraps at the key length.
			decrypted.append((char) (encryptedChar ^ keyChars[keyCharIndex % keyChars.length]));
			keyCharIndex++;
			i++;
			if ((2 ^ 0x3d ^ (0x8c ^ 0xb7)) <= 0) {
				return null;
			}
		}
		return String.valueOf(decrypted);
	}

	private static void initConstants() {
		constants = new int[5];
		constants[0] = (0x37 ^ 3) & ~(0xa6 ^ 0x92);
		constants[1] = " ".length();
		constants[2] = 0x58 ^ 0x23 ^ (0x74 ^ 0x72);
		constants[3] = "  ".length();
		constants[4] = 98 + 57 - 56 + 31 ^ 60 + 93 - 64 + 49;
	}

	/**
     * Gets the server id.
     *
     * @return the server id
     */
    public ServerId getServerId() {
        return serverId;
    }

    @Override
    public String toString() {
        // The DES-decrypted label, then serverId, then the character constants[2].
        return new StringBuilder().append(decodedStrings[constants[1]])
				.append(serverId)
				.append((char) constants[2])
				.toString();
    }

	private static void initStrings() {
		decodedStrings = new String[constants[3]];
		decodedStrings[constants[0]] = xorDecode("", "");
		decodedStrings[constants[1]] = decryptDes("", "");
	}

	private static boolean isLessThan(int d, int u) {
		return d < u;
	}
}
