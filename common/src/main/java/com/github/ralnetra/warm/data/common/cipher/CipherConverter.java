/*
 * Works as a JPA attribute converter that tags encrypted strings with a prefix. The encrypt method
 * prepends the prefix to ciphertext, decrypt only touches strings that carry it, and the JPA hooks
 * delegate to these.
 */
package com.github.ralnetra.warm.data.common.cipher;

import javax.persistence.AttributeConverter;

public interface CipherConverter extends AttributeConverter<String, String>  {
  String DEFAULT_CIPHER_PREFIX = "cipher.";

  default Object encrypt(Object value) {
    if (value instanceof String) {
      return cipherPrefix() + encryptData((String) value);
    }
    return value;
  }

  default Object decrypt(Object value) {
    // Strings without the prefix pass through, so unencrypted stored values still read. Null and
    // non-String values also pass through.
    if (value instanceof String && ((String)value).startsWith(cipherPrefix())) {
      return decryptData(((String) value).substring(cipherPrefix().length()));
    }
    return value;
  }

  default String cipherPrefix() {
    return DEFAULT_CIPHER_PREFIX;
  }

  String encryptData(String data);

  String decryptData(String data);

  @Override
  default String convertToDatabaseColumn(String attribute) {
    return (String) encrypt(attribute);
  }

  @Override
  default String convertToEntityAttribute(String dbData) {
    return (String) decrypt(dbData);
  }
}
