/*
 * Runtime-retained annotation for types that carries one integer priority, which reflection can
 * read from the annotated class.
 */
package com.obdera.yanxiu.phone.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
/**
 * 优先级
 */
public @interface Prioritized {
	int priority();

}
