/*
 * Builds on JdbcTemplate by replacing the two mapper factories its convenience queries call, so
 * each column value goes through the converter's decrypt after JDBC extraction. The converter is
 * fixed at construction through of and may be null.
 */
package com.github.ralnetra.warm.data.jdbc;

import com.github.ralnetra.warm.data.common.cipher.CipherConverter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SingleColumnRowMapper;

/**
 * A JdbcTemplate whose own row mappers (queryForList, queryForMap, queryForObject with a column
 * type) decrypt the values that carry the converter's prefix. Without a converter it reads as
 * JdbcTemplate does. Writes are not changed.
 */
public class CipherJdbcTemplate extends JdbcTemplate implements BeanJdbcOperations {

  /**
   * Null means no decryption; each mapper factory then returns JdbcTemplate's own mapper.
   */
  private final CipherConverter cipherConverter;

  private CipherJdbcTemplate(DataSource dataSource, CipherConverter cipherConverter) {
    super(dataSource);
    this.cipherConverter = cipherConverter;
  }

  public static CipherJdbcTemplate of(DataSource dataSource, CipherConverter cipherConverter) {
    return new CipherJdbcTemplate(dataSource, cipherConverter);
  }

  @Override
  protected RowMapper<Map<String, Object>> getColumnMapRowMapper() {
    if (cipherConverter == null) {
      return super.getColumnMapRowMapper();
    }
    // A new mapper is built per call. Every column, numbers included, reaches decrypt, which has
    // to hand back values it does not recognise unchanged.
    return new ColumnMapRowMapper() {
      @Override
      protected Object getColumnValue(ResultSet rs, int index) throws SQLException {
        return cipherConverter.decrypt(super.getColumnValue(rs, index));
      }
    };
  }

  @Override
  protected <T> RowMapper<T> getSingleColumnRowMapper(Class<T> requiredType) {
    if (cipherConverter == null) {
      return super.getSingleColumnRowMapper(requiredType);
    }
    return new SingleColumnRowMapper<T>(requiredType) {
      @Override
      protected Object getColumnValue(ResultSet rs, int index, Class<?> requiredType) throws SQLException {
        // Decryption runs after the column is read as requiredType. SingleColumnRowMapper's mapRow
        // then converts the decrypted result to requiredType again when it is not already an
        // instance.
        return cipherConverter.decrypt(super.getColumnValue(rs, index, requiredType));
      }
    };
  }
}
