/*
 * Stand-in for the EasyPastry library, which no registry serves: the key of a string, its SHA-1
 * digest in hexadecimal.
 */
package easypastry.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utilities {

	public static String generateStringHash(String value) {
		try {
			StringBuilder hash = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8)))
				hash.append(String.format("%02x", b));
			return hash.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
