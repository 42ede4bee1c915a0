package com.github.ralnetra.warm.data.common.cipher;

import java.util.Set;

public interface CipherChecker {
  boolean check(String table, String column);

  /**
   * 加载需要加密的列
   * @param columns key: table_name.column_name
   */
  void load(Set<String> columns);
}
