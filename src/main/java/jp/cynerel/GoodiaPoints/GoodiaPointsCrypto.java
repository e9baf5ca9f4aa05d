package jp.cynerel.GoodiaPoints;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class GoodiaPointsCrypto {
	/**
	 * Base64 text of the digits, each byte XOR-ed with the key's bytes (the key repeated).
	 */
	public static String decode(String key, String text) {
		byte[] data = Base64.decode(text, Base64.DEFAULT);
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < data.length; i++) {
			// The key repeats: with a 3-byte key, data byte 3 is XOR-ed with key byte 0 (3 % 3).
			data[i] ^= keyBytes[i % keyBytes.length];
		}
		return new String(data, StandardCharsets.UTF_8);
	}
}
