/*
 * Encrypts blocks with Triple DES under one fixed key. The constructor builds an ECB cipher with
 * no padding and initialises it for encryption once. secure() then runs each call through that
 * cipher, and returns null when either setup or encryption failed.
 */
package pinpad;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.SecureCipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DesSecureMode extends SecureCipher {

	public static final Logger log = LoggerFactory.getLogger("RSASecure");

	public Cipher cipher;

	public DesSecureMode(byte[] key) {
		try {
			SecretKeySpec triDesKey = new SecretKeySpec(key, 0, key.length, "DESede"); // 3DES only
			this.cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			this.cipher.init(Cipher.ENCRYPT_MODE, triDesKey);
		} catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException ex) {
			log.error("Erro ao gerar chave para Secure Mode", ex);
			this.cipher = null;
		}
	}

	public static SecureCipher create(byte[] key) {
		return new DesSecureMode(key);
	}

	/*--------------------------------------------------------------
	| FUNCIÓN: secure
	| desc: Implementation of Secure Mode in TDES - Triple DES.
	| @input data passed to secure in DES
	| @return encrypted data, or null on error
	*-------------------------------------------------------------*/
	@Override
	public byte[] secure(byte[] data) {
		// A null cipher means setup failed in the constructor, so every later call returns null.
		if (this.cipher == null) {
			return null;
		}

		try {
			// With no padding the input length must be a multiple of 8 bytes: 16 bytes encrypts,
			// but 10 bytes throws and yields null. doFinal resets the cipher, so the same instance
			// serves the next call.
			return this.cipher.doFinal(data);
		} catch (IllegalBlockSizeException | BadPaddingException ex) {
			log.error("Erro ao criptografar Secure Mode", ex);
			return null;
		}
	}
}
