/*
 * Declares a Spring Data repository contract that filters entities by the fields of an arbitrary
 * example object, optionally narrowed by an extra Specification and ordered by a Sort or sliced by
 * a Pageable.
 */
package com.github.ralnetra.warm.data.jpa;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * 把查询条件从dao移到了实体对象上，使用简单方便
 * 
 * 分页使用方法:page方法的分页参数取自<code>com.github.ralnetra.warm.data.common.PageContext</code>
 * 
 * @param <T>
 *            实体对象
 * @param <ID>
 *            实体对象的主键类型
 */
@NoRepositoryBean
public interface BaseRepository<T, ID> extends JpaRepository<T, ID> {

	/**
	 * 根据实体对象接口
	 * 
	 * @param entity
	 * @return List<T>
	 */
	List<T> findByEntity(Object entity);

	/**
	 * The extra spec is joined to the example's conditions with AND, so it can only narrow the
	 * result.
	 */
	List<T> findByEntity(Object entity, Specification<T> spec);

	List<T> findByEntity(Object entity, Sort sort);

	List<T> findByEntity(Object entity, Specification<T> spec, Sort sort);

	/**
	 * 根据实体对象接口
	 * 
	 * @param entity
	 * @return Page<T>
	 */
	Page<T> findByEntity(Object entity, Pageable pageable);

	Page<T> findByEntity(Object entity, Specification<T> spec, Pageable pageable);

	/**
	 * Unlike findByEntity, page and list take no Pageable argument, and list returns every match
	 * unpaged.
	 */
	public Page<T> page(Object entity);

	public Page<T> page(Object entity, Sort sort);

	public List<T> list(Object entity);

	public List<T> list(Object entity, Sort sort);
}
