/*
 * Unchecked exception signalling that an SQL parameter check failed. Its constructors mirror those
 * of RuntimeException.
 */
package com.github.ralnetra.warm.data.common.exception;

/**
 * sql参数检查出现异常
 */
public class SqlParamCheckException extends RuntimeException {
  public SqlParamCheckException() {
  }

  public SqlParamCheckException(String message) {
    super(message);
  }

  public SqlParamCheckException(String message, Throwable cause) {
    super(message, cause);
  }

  public SqlParamCheckException(Throwable cause) {
    super(cause);
  }

  /**
   * This lets subclasses turn off suppression or stack-trace capture.
   */
  protected SqlParamCheckException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
