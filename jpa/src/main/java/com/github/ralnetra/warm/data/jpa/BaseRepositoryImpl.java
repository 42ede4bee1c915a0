/*
 * Adds query-by-example to SimpleJpaRepository: every findByEntity overload turns the example
 * object into a Specification through getPredicate and hands it, optionally ANDed with a caller's
 * Specification, to the inherited findAll. page and list are thin front ends that delegate to
 * findByEntity, with page building its Pageable from PageContext. Inside the Specification each
 * usable field of the example becomes a like, range or equality predicate, and all of them are
 * combined with AND.
 */
package com.github.ralnetra.warm.data.jpa;

import com.github.ralnetra.warm.data.common.EasyDataUtil;
import com.github.ralnetra.warm.data.common.PageContext;
import com.github.ralnetra.warm.data.common.annotation.GreaterThan;
import com.github.ralnetra.warm.data.common.annotation.LessThan;
import com.github.ralnetra.warm.data.common.bean.DynamicField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * dao实现增加query实体接口，省略大量的代码
 * 
 * @see BaseRepository
 */
@NoRepositoryBean
public class BaseRepositoryImpl<T, ID> extends SimpleJpaRepository<T, ID>
		implements BaseRepository<T, ID> {

	private static final Logger log = LoggerFactory
			.getLogger(BaseRepositoryImpl.class);

	private final EntityManager entityManager;

	public BaseRepositoryImpl(Class<T> domainClass, EntityManager entityManager) {
		super(domainClass, entityManager);
		this.entityManager = entityManager;
	}

	/**
	 * Mirrors the SimpleJpaRepository constructor that takes entity metadata instead of a bare
	 * domain class.
	 */
	public BaseRepositoryImpl(JpaEntityInformation<T, ?> entityInformation,EntityManager entityManager) {
		super(entityInformation, entityManager);
		this.entityManager = entityManager;
	}

	@Override
	public List<T> findByEntity(Object entity) {
		return super.findAll(getPredicate(entity));
	}

	@Override
	public List<T> findByEntity(Object entity, Sort sort) {
		return super.findAll(getPredicate(entity), sort);
	}

	@Override
	public Page<T> findByEntity(Object entity, Pageable pageable) {
		return super.findAll(getPredicate(entity), pageable);
	}

	@Override
	public List<T> findByEntity(Object entity, Specification<T> spec) {
		// The caller's spec is ANDed with the example's conditions, so rows must satisfy both.
		return super.findAll(getPredicate(entity).and(spec));
	}

	@Override
	public List<T> findByEntity(Object entity, Specification<T> spec, Sort sort) {
		return super.findAll(getPredicate(entity).and(spec), sort);
	}

	@Override
	public Page<T> findByEntity(Object entity, Specification<T> spec,
			Pageable pageable) {
		return super.findAll(getPredicate(entity).and(spec), pageable);
	}

	/**
	 * The Pageable comes from PageContext rather than from the caller; findAll then uses it for
	 * both the slice and the ordering.
	 */
	public Page<T> page(Object entity) {
		return findByEntity(entity, PageContext.getPageRequest());
	}

	public Page<T> page(Object entity, Sort sort) {
		// The sort is handed to PageContext.getPageRequest, so ordering travels inside the
		// returned Pageable instead of as a separate argument.
		return findByEntity(entity, PageContext.getPageRequest(sort));
	}

	public List<T> list(Object entity) {
		return findByEntity(entity);
	}

	public List<T> list(Object entity, Sort sort) {
		return findByEntity(entity, sort);
	}

	/**
	 * Builds a Specification over the example's runtime class; a null entity throws
	 * NullPointerException at getClass when the query is built.
	 */
	private Specification<T> getPredicate(final Object entity) {
		return new Specification<T>() {
			private static final long serialVersionUID = 1L;

			public Predicate toPredicate(Root<T> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// 调用的时候从实体中获取字段
				List<DynamicField> fields = EasyDataUtil.getFields(entity
						.getClass());
				List<Predicate> ls = new ArrayList<Predicate>();
				for (DynamicField f : fields) {
					String name = f.getName();
					Object value = f.getValue(entity);
					// Values EasyDataUtil.isIgnore accepts add no condition at all, so such fields
					// do not filter the query.
					if (EasyDataUtil.isIgnore(value)) {
						continue;
					}
					Path<?> path = null;
					// root.get throws when T has no attribute of that name; swallowing it means
					// example fields that are not mapped attributes are silently dropped.
					try {
						path = root.get(name);
					} catch (Exception e) {
					}
					if (path == null) {
						continue;
					}
					// Checks run in this order, so a like field never gets a range condition, and
					// a field marked both gt and lt only gets the gt condition.
					if (f.isLike()) {
						// Casting to String lets like work on non-string columns; the pattern
						// itself comes from getLikeValue.
						ls.add(criteriaBuilder.like(path.as(String.class),
								f.getLikeValue(value)));
					} else if (f.isGt()) {
						dealGt(criteriaBuilder, ls, f, value, path);
					} else if (f.isLt()) {
						dealLt(criteriaBuilder, ls, f, value, path);
					} else {
						ls.add(criteriaBuilder.equal(path, value));
					}
				}
				// With no collected predicates, and() yields an always-true conjunction, so an
				// example with no usable fields matches every row.
				return criteriaBuilder.and(ls.toArray(new Predicate[0]));
			}
		};
	}

	/**
	 * Adds <= when the LessThan annotation's equal() is true and < otherwise, but only when both
	 * the attribute type and the value are Number, or both are Date. Any other pairing leaves
	 * predicate null and adds nothing; for example, with equal() true, an Integer attribute and
	 * value 10 give attr <= 10, while a String value on that attribute adds no condition.
	 */
	private void dealLt(CriteriaBuilder criteriaBuilder, List<Predicate> ls,
			DynamicField f, Object value, Path<?> path) {
		LessThan ltAnnotation = f.getLt();
		Predicate predicate = null;
		if (ltAnnotation.equal()) {
			if (Number.class.isAssignableFrom(path.getJavaType())
					&& value instanceof Number) {
				predicate = criteriaBuilder.le(path.as(Number.class),
						(Number) value);
			} else if (Date.class.isAssignableFrom(path.getJavaType())
					&& value instanceof Date) {
				predicate = criteriaBuilder.lessThanOrEqualTo(
						path.as(Date.class), (Date) value);
			}
		} else {
			if (Number.class.isAssignableFrom(path.getJavaType())
					&& value instanceof Number) {
				predicate = criteriaBuilder.lt(path.as(Number.class),
						(Number) value);
			} else if (Date.class.isAssignableFrom(path.getJavaType())
					&& value instanceof Date) {
				predicate = criteriaBuilder.lessThan(path.as(Date.class),
						(Date) value);
			}
		}
		if (predicate != null) {
			ls.add(predicate);
		}
	}

	/**
	 * Mirror of dealLt: >= when the GreaterThan annotation's equal() is true and > otherwise,
	 * under the same rule that attribute and value must both be Number or both be Date, else
	 * nothing is added.
	 */
	private void dealGt(CriteriaBuilder criteriaBuilder, List<Predicate> ls,
			DynamicField f, Object value, Path<?> path) {
		GreaterThan gtAnnotation = f.getGt();
		Predicate predicate = null;
		if (gtAnnotation.equal()) {
			if (Number.class.isAssignableFrom(path.getJavaType())
					&& value instanceof Number) {
				predicate = criteriaBuilder.ge(path.as(Number.class),
						(Number) value);
			} else if (Date.class.isAssignableFrom(path.getJavaType())
					&& value instanceof Date) {
				predicate = criteriaBuilder.greaterThanOrEqualTo(
						path.as(Date.class), (Date) value);
			}
		} else {
			if (Number.class.isAssignableFrom(path.getJavaType())
					&& value instanceof Number) {
				predicate = criteriaBuilder.gt(path.as(Number.class),
						(Number) value);
			} else if (Date.class.isAssignableFrom(path.getJavaType())
					&& value instanceof Date) {
				predicate = criteriaBuilder.greaterThan(path.as(Date.class),
						(Date) value);
			}
		}
		if (predicate != null) {
			ls.add(predicate);
		}
	}

}
