package ch.abacus.android.abaorder.util.uuid;

import java.util.UUID;

/**
 * Creates a Uuid using {@link UUID#randomUUID()} and return it as {@link String} when generate is called.
 */
public class UuidGeneratorImpl implements UuidGenerator {
	@Override
	public String generate() {
		// Random (version 4) UUID in the standard 36-character hyphenated form.
		return UUID.randomUUID().toString();
	}
}
