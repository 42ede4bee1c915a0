package com.github.ralnetra.warm.data.jdbc;

import org.springframework.jdbc.core.JdbcOperations;

/**
 * The type under which the configuration exposes its CipherJdbcTemplate.
 */
public interface BeanJdbcOperations extends JdbcOperations {
}
