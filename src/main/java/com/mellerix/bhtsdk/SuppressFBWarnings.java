package com.mellerix.bhtsdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells the static analyser which of its warnings the annotated type or method leaves as they are.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface SuppressFBWarnings {
    /** The names of the warnings to leave. */
    String value();
}
