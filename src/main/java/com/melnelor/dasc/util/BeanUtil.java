/*
 * Builds one-line audit texts from bean properties, with labels taken from dictionary.properties,
 * which is loaded once when the class initialises. labels picks one dictionary's keys and sorts
 * them by property name, and both toChangeString methods read those properties through Spring's
 * BeanWrapper.
 */
package com.melnelor.dasc.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Audit texts of beans. A dictionary is a set of property labels in dictionary.properties, keyed
 * {@code <dictionary>.<property>}.
 */
public class BeanUtil {

    /**
     * Filled only by the static block; every labels call scans all of its keys.
     */
    private static final Properties LABELS = new Properties();

    static {
        // Read as UTF-8 so non-Latin labels survive. If the resource is missing,
        // getResourceAsStream returns null and the reader throws; any failure here stops the class
        // from initialising.
        try (Reader reader = new InputStreamReader(BeanUtil.class.getResourceAsStream("/dictionary.properties"),
                StandardCharsets.UTF_8)) {
            LABELS.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * {@code label:value} for each dictionary property that has a value, joined with ",".
     */
    public static String toChangeString(Object bean, String dictionary) {
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        // TreeMap order is property-name order, so a name label prints before a remark label. A
        // property the bean lacks makes BeanWrapper throw, and a dictionary with no keys gives "".
        return labels(dictionary).entrySet().stream()
                .filter(label -> wrapper.getPropertyValue(label.getKey()) != null)
                .map(label -> label.getValue() + ":" + wrapper.getPropertyValue(label.getKey()))
                .collect(Collectors.joining(","));
    }

    /**
     * {@code label:old->new} for each dictionary property that differs, joined with ",".
     */
    public static String toChangeString(Object before, Object after, String dictionary) {
        BeanWrapper old = new BeanWrapperImpl(before), now = new BeanWrapperImpl(after);
        // Objects.equals treats two nulls as equal, so only real changes print, and null prints as
        // null. Example: a remark changing from a to null gives label:a->null.
        return labels(dictionary).entrySet().stream()
                .filter(label -> !Objects.equals(old.getPropertyValue(label.getKey()), now.getPropertyValue(label.getKey())))
                .map(label -> label.getValue() + ":" + old.getPropertyValue(label.getKey()) + "->"
                        + now.getPropertyValue(label.getKey()))
                .collect(Collectors.joining(","));
    }

    private static Map<String, String> labels(String dictionary) {
        Map<String, String> labels = new TreeMap<>();
        for (String key : LABELS.stringPropertyNames()) {
            // The dot is part of the match, so dictionary d takes d.name as property name but does
            // not take dx.name.
            if (key.startsWith(dictionary + ".")) labels.put(key.substring(dictionary.length() + 1), LABELS.getProperty(key));
        }
        return labels;
    }
}
