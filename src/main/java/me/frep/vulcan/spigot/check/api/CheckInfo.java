/*
 * Runtime retention lets AbstractCheck read this annotation from getClass() while the plug-in
 * runs. It may only be placed on classes.
 */
package me.frep.vulcan.spigot.check.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** What a check is: its name and type (which key its settings in config.yml), and what it looks for. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CheckInfo {

    String name();

    char type();

    String complexType();

    String description();

    /**
     * Defaults to false, so a check sets it only when it is experimental.
     */
    boolean experimental() default false;
}
