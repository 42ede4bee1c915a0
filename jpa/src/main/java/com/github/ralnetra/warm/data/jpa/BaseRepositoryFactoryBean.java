/*
 * Named through @EnableJpaRepositories(repositoryFactoryBeanClass = ...), it swaps the base
 * implementation class that Spring Data JPA uses for repositories.
 */
package com.github.ralnetra.warm.data.jpa;

import org.springframework.data.jpa.repository.support.JpaRepositoryFactoryBean;
import org.springframework.data.repository.Repository;

/**
 * Backs every repository interface it creates with BaseRepositoryImpl.
 */
public class BaseRepositoryFactoryBean<R extends Repository<T, ID>, T, ID> extends JpaRepositoryFactoryBean<R, T, ID> {

	public BaseRepositoryFactoryBean(Class<? extends R> repositoryInterface) {
		super(repositoryInterface);
		// Setting this in the constructor puts the base class in place before Spring initialises
		// the bean and creates the repository factory.
		setRepositoryBaseClass(BaseRepositoryImpl.class);
	}
}
