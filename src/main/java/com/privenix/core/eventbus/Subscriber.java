/*
 * A runtime-retained method annotation that EventBus.register reads. The tag is matched to the
 * posted tag with equals, and mode names a ThreadMode.
 */
package com.privenix.core.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-argument method that receives events posted under tag whose type fits the argument.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber
{
    String tag();

    ThreadMode mode();
}
