/*
 * Encrypts and decrypts strings with AES, using a key taken either from the Spring environment
 * property or from the constructor argument, and carries ciphertext as URL-safe Base64. Each call
 * builds a fresh Cipher from the current algorithm setting and the key fixed at construction.
 * Encryption failures throw, while decryption failures are logged and the input is handed back.
 */
package com.github.ralnetra.warm.data.common.cipher;

import com.github.ralnetra.warm.data.common.SpringContext;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 注意：数据不能存在具体的加密字符串，例如 cipher. 开头的字符串，否则会以解密时会解密失败
 */
public class AesCipherConverter implements CipherConverter {
  private static final Logger log = LoggerFactory.getLogger(AesCipherConverter.class);

  public static final String CIPHER_KEY_CONFIG_NAME = "easy.data.cipher.key";
  private static final String KEY_ALGORITHM = "AES";

  /**
   * 采用ECB模式
   */
  private String cipherAlgorithm = "AES/ECB/PKCS5Padding";
  private Charset charset = StandardCharsets.UTF_8;

  private final SecretKeySpec secretKeySpec;

  public AesCipherConverter() {
    if (SpringContext.getAppCtx() == null) {
      throw new UnsupportedOperationException("非spring环境无法使用");
    }
    String key = SpringContext.getAppCtx().getEnvironment().getProperty(CIPHER_KEY_CONFIG_NAME);
    if (key == null) {
      throw new UnsupportedOperationException("请配置秘钥：" + CIPHER_KEY_CONFIG_NAME);
    }
    // The key bytes come from the charset in effect at construction. AES takes only 16, 24 or 32
    // bytes, so a key of any other length fails at Cipher.init on first use rather than here.
    secretKeySpec = new SecretKeySpec(key.getBytes(charset), KEY_ALGORITHM);
  }

  public AesCipherConverter(String key) {
    secretKeySpec = new SecretKeySpec(key.getBytes(charset), KEY_ALGORITHM);
  }

  @Override
  public String encryptData(String plainText) {
    try {
      return Base64.getUrlEncoder().encodeToString(doFinal(Cipher.ENCRYPT_MODE, plainText.getBytes(charset)));
    } catch (Exception e) {
      throw new IllegalStateException("数据加密失败", e);
    }
  }

  @Override
  public String decryptData(String cipherText) {
    try {
      // If Base64 decoding or decryption fails, the method falls through and returns its argument
      // unchanged.
      return new String(doFinal(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(cipherText)), charset);
    } catch (Exception e) {
      log.error("数据解密失败：{}", cipherText, e);
    }
    return cipherText;
  }

  private byte[] doFinal(int opMode, byte[] content) throws Exception {
    // A new Cipher is made per call because Cipher instances hold state and are not safe to share
    // across threads. ECB needs no IV, which is why init passes only the key.
    Cipher cipher = Cipher.getInstance(cipherAlgorithm);
    cipher.init(opMode, secretKeySpec);
    return cipher.doFinal(content);
  }

  public void setCipherAlgorithm(String cipherAlgorithm) {
    this.cipherAlgorithm = cipherAlgorithm;
  }

  /**
   * This changes only how text is encoded. The key was already derived at construction and is not
   * affected.
   */
  public void setCharset(Charset charset) {
    this.charset = charset;
  }
}
