package vendor.ble.protocol.cipher;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the frames on a KCT LE link after the handshake. Type 1 is AES-128 in ECB mode:
 * data to encrypt is padded with zeros to whole 16-byte blocks, and each notification received
 * is whole blocks.
 */
public final class FrameCipher
{
	public static final int TYPE_AES_ECB = 1;

	private static final int BLOCK_SIZE = 16;

	private final Cipher encryptor;
	private final Cipher decryptor;

	private FrameCipher(byte[] key) throws GeneralSecurityException
	{
		SecretKeySpec spec = new SecretKeySpec(key, "AES");
		encryptor = Cipher.getInstance("AES/ECB/NoPadding");
		encryptor.init(Cipher.ENCRYPT_MODE, spec);
		decryptor = Cipher.getInstance("AES/ECB/NoPadding");
		decryptor.init(Cipher.DECRYPT_MODE, spec);
	}

	public static FrameCipher create(int type, byte[] key) throws GeneralSecurityException
	{
		if (type != TYPE_AES_ECB)
			throw new NoSuchAlgorithmException("cipher type " + type);
		return new FrameCipher(key);
	}

	public int blockSize()
	{
		return BLOCK_SIZE;
	}

	public synchronized byte[] encrypt(byte[] data, int offset, int length) throws GeneralSecurityException
	{
		int padded = (length + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE;
		return encryptor.doFinal(Arrays.copyOf(Arrays.copyOfRange(data, offset, offset + length), padded));
	}

	public synchronized byte[] decrypt(byte[] data) throws GeneralSecurityException
	{
		return decryptor.doFinal(data);
	}
}
