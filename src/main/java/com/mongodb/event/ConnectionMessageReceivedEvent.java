/*
 * Represents the receipt of a server message as an immutable record of a connection id, the id of
 * the request being answered, and a size. A static initializer fills an integer table first, then
 * a string table whose entries come from two decoding helpers. The constructor and toString read
 * their label text from that string table by index. toString joins three labels with the three
 * fields.
 */
package com.mongodb.event;

import com.mongodb.annotations.Beta;
import com.mongodb.connection.ConnectionId;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bson.assertions.Assertions;

/**
 * An event triggered when a message is received from the server.
 */
@Beta
@Deprecated
public final class ConnectionMessageReceivedEvent {


	private final int size;
	private final ConnectionId connectionId;
	private static int[] constants;
	private final int responseTo;
	private static String[] decodedStrings;

	static {
		// initConstants must run before initStrings, because initStrings and both decode helpers
		// index the constants table; swapping the calls would dereference a null array during
		// class initialization.
		initConstants();
		initStrings();
	}

	public int getResponseTo() {
		return responseTo;
	}

	private static void initStrings() {
		// The string table is sized by constants[5] and filled at the slots named by constants[0]
		// to constants[3]; the constructor reads slot constants[0] and toString reads the other
		// three.
		decodedStrings = new String[constants[5]];
		decodedStrings[constants[0]] = decryptString("", "");
		decodedStrings[constants[1]] = xorDecode("", "");
		decodedStrings[constants[2]] = decryptString("", "");
		decodedStrings[constants[3]] = decryptString("", "");
	}

	public ConnectionMessageReceivedEvent(final ConnectionId connectionId, final int responseTo, final int size) {
		// Assertions.notNull is given the label from slot constants[0] together with connectionId,
		// and its return value is what gets stored.
		this.connectionId = Assertions.notNull(decodedStrings[constants[0]], connectionId);
		this.responseTo = responseTo;
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	// Decrypts Base64 text with a key derived from the digest of the given key
	private static String decryptString(String text, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
					"");
			Cipher cip = Cipher.getInstance("");
			// constants[2] equals 2, the value of Cipher.DECRYPT_MODE, so the cipher is
			// initialised to decrypt.
			cip.init(constants[2], keySpec);
			return new String(cip.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// On any failure the stack trace is printed and null is returned, so a table slot can
			// hold null, which StringBuilder appends as the text null.
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public String toString() {
		// Interleaves three table labels with responseTo, size and connectionId, and closes with
		// the character constants[4].
		return new StringBuilder().append(decodedStrings[constants[1]])
				.append(responseTo)
				.append(decodedStrings[constants[2]])
				.append(size)
				.append(decodedStrings[constants[3]])
				.append(connectionId)
				.append((char) constants[4])
				.toString();
	}

	private static boolean isLessThan(int d, int u) {
		return d < u;
	}

	public ConnectionId getConnectionId() {
		return connectionId;
	}

	private static void initConstants() {
		constants = new int[6];
		constants[0] = (0x43 ^ 0x46 ^ (0xf1 ^ 0x96)) & (128 + 14 - 30 + 129 ^ 56 + 21 - -70 + 0 ^ -" ".length());
		constants[1] = " ".length();
		constants[2] = "  ".length();
		constants[3] = "   ".length();
		constants[4] = 0xe5 ^ 0x98;
		constants[5] = 0x2f ^ 0x2b;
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
			// The key index wraps through the modulo, so with a three-character key the fourth
			// text character is combined with the same key character as the first.
			decrypted.append((char) (encryptedChar ^ keyChars[keyCharIndex % keyChars.length]));
			keyCharIndex++;
			i++;
			if ("  ".length() <= 0) {
				return null;
			}
		}
		return String.valueOf(decrypted);
	}
}
