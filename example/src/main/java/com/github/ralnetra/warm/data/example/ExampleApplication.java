/*
 * Starts the Spring Boot example. The repository factory bean setting makes each JPA repository
 * here, such as PersonRepository, run on BaseRepositoryImpl.
 */
package com.github.ralnetra.warm.data.example;

import com.github.ralnetra.warm.data.jpa.BaseRepositoryFactoryBean;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * The host application: easy data starts from its auto-configuration.
 */
@SpringBootApplication
@EnableJpaRepositories(repositoryFactoryBeanClass = BaseRepositoryFactoryBean.class)
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
