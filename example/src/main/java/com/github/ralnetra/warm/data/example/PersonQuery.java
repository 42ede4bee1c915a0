/*
 * Filter for Person queries, bound from request parameters; a field left empty adds no condition.
 */
package com.github.ralnetra.warm.data.example;

import com.github.ralnetra.warm.data.common.annotation.DBField;
import com.github.ralnetra.warm.data.common.annotation.GreaterThan;
import com.github.ralnetra.warm.data.common.annotation.LessThan;
import com.github.ralnetra.warm.data.common.annotation.Like;

import lombok.Data;

@Data
public class PersonQuery {
    @Like
    private String name;
    /**
     * Both bounds target the age column. The lower bound includes its value and maxAge excludes
     * it, so 30 to 40 matches ages 30 and 35 in the example test.
     */
    @DBField("age")
    @GreaterThan
    private Integer minAge;
    @DBField("age")
    @LessThan(equal = false)
    private Integer maxAge;
    private String phone;
    private String idCard;
}
