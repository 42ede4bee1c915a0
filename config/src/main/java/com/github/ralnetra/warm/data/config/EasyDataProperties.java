/*
 * Binds the easy.data.* properties; the nested cipher group holds the key, the algorithm and the
 * column-loading SQL used by the auto-configuration.
 */
package com.github.ralnetra.warm.data.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "easy.data")
public class EasyDataProperties {

    private Cipher cipher;

    @Data
    public static class Cipher {
        private String key;
        private String cipherAlgorithm = "AES/ECB/PKCS5Padding";
        //tableName.columnName
        private String checkerLoadSql = "select concat(table_name,'.',column_name) table_column from system_cipher_column where status = 1";
    }
}
