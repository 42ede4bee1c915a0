/*
 * Runs the example end to end over HTTP, saving four people before each test. The tests check
 * filtering by query object and paging from request parameters. They also check that idCard and
 * phone are stored encrypted yet read back plain, and that BeanJdbcOperations decrypts raw rows.
 */
package com.github.ralnetra.warm.data.example;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.ralnetra.warm.data.jdbc.BeanJdbcOperations;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Boots the example on a real port, so that the servlet container starts PageContextFilter.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExampleApplicationTest {

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private PersonRepository repository;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private BeanJdbcOperations beanJdbcTemplate;

    /**
     * Alice's generated id, used to read her stored columns directly.
     */
    private Long aliceId;

    @BeforeEach
    void savePeople() {
        // Clearing first keeps the row counts exact across tests.
        repository.deleteAll();
        aliceId = post("Alice", 30, "111", "A1").get("id").asLong();
        post("Bob", 20, "222", "B2");
        post("Alina", 40, "333", "C3");
        post("Carl", 35, "444", "D4");
    }

    @Test
    void queryByEntity() {
        assertThat(names(get("/people/all?name=Al"))).containsExactly("Alice", "Alina");
        assertThat(names(get("/people/all?minAge=30&maxAge=40"))).containsExactly("Alice", "Carl");
        // An empty name parameter adds no condition, so all four people come back.
        assertThat(names(get("/people/all?name="))).hasSize(4);
        PersonQuery query = new PersonQuery();
        query.setName("Al");
        // The extra specification is joined with the query's conditions: names containing Al and
        // age over 35 leave only Alina.
        List<Person> older = repository.findByEntity(query, (root, q, cb) -> cb.greaterThan(root.get("age"), 35));
        assertThat(older).extracting(Person::getName).containsExactly("Alina");
    }

    @Test
    void pagingFromRequest() {
        // current counts from one while Page number counts from zero, so current=2 gives number 1.
        // With four people and a page size of 3, that second page holds one person.
        JsonNode page = get("/people?current=2&pageSize=3");
        assertThat(page.get("number").asInt()).isEqualTo(1);
        assertThat(page.get("size").asInt()).isEqualTo(3);
        assertThat(page.get("totalElements").asInt()).isEqualTo(4);
        assertThat(page.get("content")).hasSize(1);
    }

    @Test
    void convertEncryptsIdCard() {
        // Plain JdbcTemplate reads the column without decrypting, which shows what is actually
        // stored.
        String raw = jdbcTemplate.queryForObject("select id_card from person where id = ?", String.class, aliceId);
        // Beyond carrying the prefix, the stored value must not be the plain id card.
        assertThat(raw).startsWith("cipher.").isNotEqualTo("cipher.A1");
        // Filtering by the plain id card still finds Alice although the column holds ciphertext.
        assertThat(names(get("/people/all?idCard=A1"))).containsExactly("Alice");
    }

    @Test
    void cipherColumnEncryptedOnInsertAndDecryptedOnLoad() {
        String raw = jdbcTemplate.queryForObject("select phone from person where id = ?", String.class, aliceId);
        assertThat(raw).startsWith("cipher.").isNotEqualTo("cipher.111");
        // phone has no converter on Person, yet it is stored encrypted and loads as plain text
        // through the repository and through the paged endpoint.
        assertThat(repository.findById(aliceId).get().getPhone()).isEqualTo("111");
        assertThat(get("/people?name=Alice").get("content").get(0).get("phone").asText()).isEqualTo("111");
    }

    @Test
    void beanJdbcOperationsReadsPlainValues() {
        JsonNode rows = get("/people/rows");
        // The map keys are the upper-case column labels the database reports.
        assertThat(rows.get(0).get("PHONE").asText()).isEqualTo("111");
        assertThat(rows.get(0).get("ID_CARD").asText()).isEqualTo("A1");
        assertThat(beanJdbcTemplate.queryForObject("select phone from person where id = ?", String.class, aliceId))
                .isEqualTo("111");
    }

    private JsonNode post(String name, int age, String phone, String idCard) {
        Person person = new Person();
        person.setName(name);
        person.setAge(age);
        person.setPhone(phone);
        person.setIdCard(idCard);
        return rest.postForObject("/people", person, JsonNode.class);
    }

    private JsonNode get(String url) {
        return rest.getForObject(url, JsonNode.class);
    }

    private static List<String> names(JsonNode people) {
        List<String> names = new ArrayList<>();
        people.forEach(p -> names.add(p.get("name").asText()));
        return names;
    }
}
