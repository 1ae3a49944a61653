package com.melnelor.bdf.base.common.exception;

import java.text.MessageFormat;

/**
 * Stand-in for the maker's library (not served by any registry): a business error whose message
 * is a MessageFormat pattern filled with its arguments.
 */
public class BusinessException extends RuntimeException {

    public BusinessException(String pattern, Object... args) {
        super(args.length == 0 ? pattern : MessageFormat.format(pattern, args));
    }
}
