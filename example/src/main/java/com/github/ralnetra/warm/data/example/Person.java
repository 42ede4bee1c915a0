/*
 * JPA entity stored by the example. idCard passes through AesCipherConverter on each write and
 * read, so its column holds the prefixed ciphertext.
 */
package com.github.ralnetra.warm.data.example;

import com.github.ralnetra.warm.data.common.cipher.AesCipherConverter;

import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Data;

@Data
@Entity
public class Person {
    @Id
    @GeneratedValue
    private Long id;
    private String name;
    private Integer age;
    private String phone;
    @Convert(converter = AesCipherConverter.class)
    private String idCard;
}
