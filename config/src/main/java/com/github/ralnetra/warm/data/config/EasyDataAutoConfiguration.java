/*
 * Spring auto-configuration that wires the library's encryption and pagination support into a
 * Spring Boot app. The JDBC template bean gets whatever CipherConverter the optional setter
 * injected, which may be none. The AES converter and the database-backed checker are created only
 * when easy.data.cipher.key is set. When both a converter and a checker exist, one Hibernate
 * listener is attached to insert, update and load events. The SpringContext bean is forced to
 * start before the entity manager factory.
 */
package com.github.ralnetra.warm.data.config;

import com.github.ralnetra.warm.data.common.SpringContext;
import com.github.ralnetra.warm.data.common.cipher.AesCipherConverter;
import com.github.ralnetra.warm.data.common.cipher.CipherChecker;
import com.github.ralnetra.warm.data.common.cipher.CipherConverter;
import com.github.ralnetra.warm.data.common.cipher.DefaultCipherChecker;
import com.github.ralnetra.warm.data.jdbc.BeanJdbcOperations;
import com.github.ralnetra.warm.data.jdbc.CipherJdbcTemplate;
import com.github.ralnetra.warm.data.jpa.BaseRepositoryFactoryBean;
import com.github.ralnetra.warm.data.jpa.listener.CipherColumnListener;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.EntityManagerFactory;
import javax.servlet.Filter;
import javax.sql.DataSource;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.JdbcProperties;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.EntityManagerFactoryDependsOnPostProcessor;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * easy data自动配置
 */
@SuppressWarnings("SpringFacetCodeInspection")
@Configuration
@EnableJpaRepositories(repositoryFactoryBeanClass = BaseRepositoryFactoryBean.class)
@EnableConfigurationProperties(EasyDataProperties.class)
@AutoConfigureAfter({JdbcTemplateAutoConfiguration.class, HibernateJpaAutoConfiguration.class})
public class EasyDataAutoConfiguration {
	
	private static final Logger log = LoggerFactory.getLogger(EasyDataAutoConfiguration.class);
	// Filled by the optional setter below; stays null when the context has no CipherConverter
	// bean, and is passed on as is.
	private CipherConverter cipher;
	
	
	@Bean
	@ConditionalOnMissingBean(BeanJdbcOperations.class)
	@ConditionalOnBean(DataSource.class)
	public BeanJdbcOperations beanJdbcTemplate(DataSource dataSource, JdbcProperties properties) {
		CipherJdbcTemplate template = CipherJdbcTemplate.of(dataSource, this.cipher);
		JdbcProperties.Template templateProperties = properties.getTemplate();
		// Copies the spring.jdbc.template settings onto the custom template.
		template.setFetchSize(templateProperties.getFetchSize());
		template.setMaxRows(templateProperties.getMaxRows());
		if (templateProperties.getQueryTimeout() != null) {
			// The Duration is cut to whole seconds, so 1500 ms becomes 1; a null timeout leaves
			// the template's default.
			template.setQueryTimeout((int) templateProperties.getQueryTimeout().getSeconds());
		}
		return template;
	}
	
	// Skipped when a bean named pageContextGetter exists or easy.data.page.auto is not "true"; an
	// absent property counts as enabled.
	@Bean
	@ConditionalOnMissingBean(name = "pageContextGetter")
	@ConditionalOnClass({Filter.class})
	@ConditionalOnProperty(value = "easy.data.page.auto", havingValue = "true", matchIfMissing = true)
	public FilterRegistrationBean<PageContextFilter> pageContextFilter() {
		log.info("init default pageContextFilter");
		FilterRegistrationBean<PageContextFilter> registrationBean = new FilterRegistrationBean<>();
		registrationBean.setName("pageContextFilter");
		// Lowest order makes this the outermost filter, so its cleanup runs after every inner
		// filter has finished.
		registrationBean.setOrder(Integer.MIN_VALUE);
		registrationBean.setFilter(new PageContextFilter());
		return registrationBean;
	}
	
	
	@Bean
	@ConditionalOnMissingBean(CipherConverter.class)
	@ConditionalOnProperty(value = "easy.data.cipher.key")
	public AesCipherConverter aesCipherConverter(EasyDataProperties easyDataProperties) {
		log.info("init AesCipherConverter");
		EasyDataProperties.Cipher cipherConfig = easyDataProperties.getCipher();
		AesCipherConverter cipherConverter = new AesCipherConverter(cipherConfig.getKey());
		// Comes from easy.data.cipher.cipher-algorithm, which defaults to AES/ECB/PKCS5Padding.
		cipherConverter.setCipherAlgorithm(cipherConfig.getCipherAlgorithm());
		return cipherConverter;
	}
	
	@Bean
	@ConditionalOnMissingBean(CipherChecker.class)
	@ConditionalOnProperty(value = "easy.data.cipher.key")
	@ConditionalOnBean(JdbcTemplate.class)
	public CipherChecker cipherChecker(EasyDataProperties easyDataProperties,JdbcTemplate jdbcTemplate ) {
		log.info("init DatabaseCipherChecker");
		// Also an ApplicationRunner, so the column list is read from the database after the
		// context has started.
		return new DatabaseCipherChecker(easyDataProperties.getCipher(),jdbcTemplate);
	}
	
	@Bean
	@ConditionalOnMissingBean(CipherColumnListener.class)
	@ConditionalOnBean({CipherConverter.class,CipherChecker.class})
	public CipherColumnListener cipherColumnListener(CipherConverter cipherConverter,CipherChecker cipherChecker,
			EntityManagerFactory entityManagerFactory) {
		log.info("init cipherColumnListener");
		CipherColumnListener listener = new CipherColumnListener(cipherConverter, cipherChecker);
		// JPA's unwrap only succeeds when the provider is Hibernate, which is needed to reach its
		// event registry.
		EventListenerRegistry registry = entityManagerFactory.unwrap(SessionFactoryImplementor.class)
				.getServiceRegistry().getService(EventListenerRegistry.class);
		// One listener instance handles all three events and is added after any listeners already
		// registered.
		registry.appendListeners(EventType.PRE_INSERT, listener);
		registry.appendListeners(EventType.PRE_UPDATE, listener);
		registry.appendListeners(EventType.POST_LOAD, listener);
		return listener;
	}
	
	// The bean name must match the string passed to the depends-on processor below.
	@Bean(value = "easyDataSpringContext")
	public SpringContext springContext() {
		return new SpringContext();
	}
	
	/**
	 * Hibernate builds @Convert converters while the entity manager factory starts, so the
	 * context must be handed to SpringContext first.
	 */
	@Bean
	public static EntityManagerFactoryDependsOnPostProcessor easyDataSpringContextDependsOn() {
		return new EntityManagerFactoryDependsOnPostProcessor("easyDataSpringContext");
	}
	
	// Optional, so the configuration still loads when no converter bean exists.
	@Autowired(required = false)
	public void setCipher(CipherConverter cipher) {
		this.cipher = cipher;
	}
	
	// Checker whose set of encrypted columns is loaded from a SQL query rather than fixed in code.
	private static class DatabaseCipherChecker extends DefaultCipherChecker implements ApplicationRunner {
		
		private final EasyDataProperties.Cipher cipherConfig;
		private final JdbcTemplate jdbc;
		
		DatabaseCipherChecker(EasyDataProperties.Cipher cipher,JdbcTemplate jdbcTemplate){
			cipherConfig = cipher;
			jdbc = jdbcTemplate;
		}
		
		@Override
		public void run(ApplicationArguments args) {
			// The configured SQL must return a column labelled table_column holding "table.column"
			// values.
			List<Map<String, Object>> list = jdbc.queryForList(cipherConfig.getCheckerLoadSql());
			if (list.size() > 0) {
				// An empty result skips loading; duplicate rows collapse into the set.
				load(list.stream().map(m -> m.get("table_column").toString()).collect(Collectors.toSet()));
			}
		}
	}
	
	
}
