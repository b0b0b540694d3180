/*
 * Runtime-retained annotation for types that carries one integer version, which reflection can
 * read from the annotated class.
 */
package com.obdera.yanxiu.phone.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 版本
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Versioned {
	int version();

}
