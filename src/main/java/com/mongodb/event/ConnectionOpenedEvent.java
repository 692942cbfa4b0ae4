/*
 * Represents a connection being opened as an immutable record holding one connection id. A static
 * initializer builds a small integer table and then two label strings, one decrypted with Blowfish
 * and one XOR-decoded. The constructor uses the first label in its null check, and toString prints
 * the second label before the id.
 */
package com.mongodb.event;

import com.mongodb.assertions.Assertions;
import com.mongodb.connection.ConnectionId;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * An event triggered when a connection is being opened.
 */
@Deprecated
public final class ConnectionOpenedEvent {

    private final ConnectionId connectionId;


	private static int[] constants;
	private static String[] decodedStrings;

	static {
		// initConstants has to come first, since initStrings, xorDecode and decryptBlowfish all
		// read entries of the constants table.
		initConstants();
		initStrings();
	}

	/**
     * Construct an instance.
     *
     * @param connectionId the connection id
     */
    public ConnectionOpenedEvent(final ConnectionId connectionId) {
        // Assertions.notNull is given the label from slot constants[0] along with connectionId,
        // and its return value is stored.
        this.connectionId = Assertions.notNull(decodedStrings[constants[0]], connectionId);
    }

    /**
     * Gets the connection id.
     *
     * @return the connection id
     */
    public ConnectionId getConnectionId() {
        return connectionId;
    }

    @Override
    public String toString() {
        // Label, then the connection id, then the closing character constants[2].
        return new StringBuilder().append(decodedStrings[constants[1]])
				.append(connectionId)
				.append((char) constants[2])
				.toString();
    }

	private static void initConstants() {
		// constants[3] equals 2 and does two jobs: it is the length of the string table and the
		// Cipher.DECRYPT_MODE argument.
		constants = new int[4];
		constants[0] = (0x39 ^ 0x60) & ~(0x79 ^ 0x20);
		constants[1] = " ".length();
		constants[2] = 0xa1 ^ 0x9e ^ (0xec ^ 0xae);
		constants[3] = "  ".length();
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
			// The key repeats through the modulo, so a key shorter than the text is cycled from
			// its start again.
			decrypted.append((char) (encryptedChar ^ keyChars[keyCharIndex % keyChars.length]));
			keyCharIndex++;
			i++;
			if ("  ".length() < -" ".length()) {
				return null;
			}
		}
		return String.valueOf(decrypted);
	}

	private static boolean isLessThan(int d, int u) {
		return d < u;
	}

	// Decrypts Base64 text with Blowfish, using the digest of the key
	private static String decryptBlowfish(String text, String key) {
		try {
			// Unlike the DES helpers elsewhere in this package, the whole digest is used as the
			// Blowfish key, with no truncation.
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cip = Cipher.getInstance("Blowfish");
			cip.init(constants[3], keySpec);
			return new String(cip.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any exception is printed and null is returned, which leaves that table slot null.
			e.printStackTrace();
		}

		return null;
	}

	private static void initStrings() {
		decodedStrings = new String[constants[3]];
		decodedStrings[constants[0]] = decryptBlowfish("", "lSjme");
		decodedStrings[constants[1]] = xorDecode("", "");
	}
}
