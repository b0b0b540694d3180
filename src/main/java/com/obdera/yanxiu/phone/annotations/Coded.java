/*
 * Runtime-retained annotation for fields that carries one integer code, which reflection can read
 * from the annotated field.
 */
package com.obdera.yanxiu.phone.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 编码
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Coded {
	int code();
}
