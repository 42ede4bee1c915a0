/*
 * Checks that AesCipherConverter marks its output with the cipher. prefix and turns it back into
 * the plain value. It also checks that an unusable key makes encryption throw, and that values
 * without the prefix pass through unchanged.
 */
package com.github.ralnetra.warm.data.common.cipher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AesCipherConverterTest {

  private final CipherConverter converter = new AesCipherConverter("0123456789abcdef");

  @Test
  void encryptedValuesCarryThePrefixAndDecryptBack() {
    String encrypted = (String) converter.encrypt("secret");
    assertTrue(encrypted.startsWith("cipher."));
    // The payload after the prefix must differ from the plain text.
    assertNotEquals("cipher.secret", encrypted);
    assertEquals("secret", converter.decrypt(encrypted));
  }

  @Test
  void aFailedEncryptionIsNotStoredAsPlainText() {
    // An eight-character key is not a valid AES key length, so encryption must throw rather than
    // return the input.
    CipherConverter badKey = new AesCipherConverter("shortkey");
    assertThrows(IllegalStateException.class, () -> badKey.encrypt("secret"));
  }

  @Test
  void valuesWithoutThePrefixAreLeftAsTheyAre() {
    assertEquals("plain", converter.decrypt("plain"));
  }
}
