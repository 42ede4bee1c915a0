/*
 * Holds encrypted columns as "table.column" strings. The load method merges new names in, and
 * check looks up the same joined key.
 */
package com.github.ralnetra.warm.data.common.cipher;

import java.util.HashSet;
import java.util.Set;

public class DefaultCipherChecker implements CipherChecker{
  private final Set<String> ciphers = new HashSet<>();
  @Override
  public boolean check(String table, String column) {
    return ciphers.contains(key(table, column));
  }

  @Override
  public void load(Set<String> columns) {
    ciphers.addAll(columns);
  }

  public static String key(String table, String column) {
    // For example, table "user" and column "phone" give "user.phone".
    return String.join(".", table, column);
  }
}
