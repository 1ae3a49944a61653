package com.melnelor.bdf.springboot.domain.springdata;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.util.base.StringUtil;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Stand-in for the maker's library (not served by any registry): GenericDmn over a
 * GuidCrudRepository. save gives a blank guid a new UUID and updates the row of a stored guid.
 */
public abstract class GenericDmnImpl<T, ID> implements GenericDmn<T, ID> {

    public abstract GuidCrudRepository<T, ID> getRepository();

    @Override
    public T getByGuid(String guid) {
        return guid == null ? null : getRepository().findByGuid(guid);
    }

    @Override
    public T loadByGuid(String guid) {
        T entity = getByGuid(guid);
        if (entity == null) throw new BusinessException("不存在guid=[{1}]的{0}。", getEntityName(), guid);
        return entity;
    }

    @Override
    public T save(T entity) {
        BeanWrapper bean = new BeanWrapperImpl(entity);
        String guid = (String) bean.getPropertyValue("guid");
        T stored = StringUtil.isNotBlank(guid) ? getByGuid(guid) : null;
        if (stored != null) {
            bean.setPropertyValue("id", new BeanWrapperImpl(stored).getPropertyValue("id"));
        } else if (!StringUtil.isNotBlank(guid)) {
            bean.setPropertyValue("guid", UUID.randomUUID().toString());
        }
        return getRepository().save(entity);
    }

    @Override
    public void deleteByGuid(String guid) {
        getRepository().deleteByGuid(guid);
    }

    @Override
    public List<?> findAll() {
        return (List<?>) getRepository().findAll();
    }
}
