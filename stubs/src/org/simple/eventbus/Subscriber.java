/*
 * Stand-in for the AndroidEventBus library (org.simple.eventbus), which no package registry
 * serves. Written for this project from its callers: marks a method that receives the events
 * posted under a tag.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method of a registered object that EventBus.post(event, tag) calls. It takes one parameter,
 * of the posted event's type (or a supertype), and may be private.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
	/** The tag whose events the method receives. */
	String tag();
}
