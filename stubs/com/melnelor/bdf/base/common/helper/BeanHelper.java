package com.melnelor.bdf.base.common.helper;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Stand-in for the maker's library (not served by any registry): copies same-named bean
 * properties, handing on to Spring's BeanUtils.
 */
public class BeanHelper {

    public static <T> T copyProperties(Object source, Class<T> type) {
        if (source == null) return null;
        T target = BeanUtils.instantiateClass(type);
        BeanUtils.copyProperties(source, target);
        return target;
    }

    public static <T> List<T> copyProperties(List<?> sources, Class<T> type) {
        return sources.stream().map(source -> copyProperties(source, type)).collect(Collectors.toList());
    }

    public static void copyProperties(Object source, Object target, String... names) {
        BeanWrapper from = new BeanWrapperImpl(source), to = new BeanWrapperImpl(target);
        for (String name : names) to.setPropertyValue(name, from.getPropertyValue(name));
    }
}
