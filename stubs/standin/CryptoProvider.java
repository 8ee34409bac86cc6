/*
 * Offers only SecureRandom.SHA1PRNG, under the provider name Crypto.
 */
package standin;

import java.security.Provider;

/**
 * Stand-in for the platform's "Crypto" security provider, which Android removed after API 27.
 * AesCrypto asks it for a seeded SHA1PRNG; this provider hands that on to the JDK's SHA1PRNG,
 * which is deterministic for a seed set before first use. Registered for the JVM by
 * stubs/crypto.security (java.security.properties).
 */
public final class CryptoProvider extends Provider
{

	public CryptoProvider()
	{
		super("Crypto", "1.0", "Stand-in for the removed Crypto provider (SHA1PRNG)");
		put("SecureRandom.SHA1PRNG", "sun.security.provider.SecureRandom");
	}
}
