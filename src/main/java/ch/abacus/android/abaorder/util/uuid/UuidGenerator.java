package ch.abacus.android.abaorder.util.uuid;

/**
 * Supplies unique identifier strings to callers that need a new id.
 */
public interface UuidGenerator {
	String generate();
}
