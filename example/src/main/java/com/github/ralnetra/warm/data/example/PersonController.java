/*
 * REST endpoints under /people. Saving goes through the repository, page and all filter by a
 * PersonQuery bound from request parameters, and rows reads raw rows through BeanJdbcOperations.
 */
package com.github.ralnetra.warm.data.example;

import com.github.ralnetra.warm.data.jdbc.BeanJdbcOperations;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/people")
public class PersonController {

    private final PersonRepository repository;
    private final BeanJdbcOperations jdbc;

    public PersonController(PersonRepository repository, BeanJdbcOperations jdbc) {
        this.repository = repository;
        this.jdbc = jdbc;
    }

    @PostMapping
    public Person save(@RequestBody Person person) {
        return repository.save(person);
    }

    /**
     * Page number and size are not parameters here; the example test sends current and pageSize
     * and still gets the matching page.
     */
    @GetMapping
    public Page<Person> page(PersonQuery query) {
        return repository.page(query);
    }

    @GetMapping("/all")
    public List<Person> all(PersonQuery query) {
        return repository.list(query);
    }

    @GetMapping("/rows")
    public List<Map<String, Object>> rows() {
        // Through BeanJdbcOperations, prefixed column values come back decrypted, so this returns
        // plain phone and id card values.
        return jdbc.queryForList("select * from person");
    }
}
