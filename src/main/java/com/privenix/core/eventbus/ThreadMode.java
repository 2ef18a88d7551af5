/*
 * A single-value enum naming the thread for @Subscriber methods.
 */
package com.privenix.core.eventbus;

/**
 * Thread a subscriber method is called on. MAIN: the main looper.
 */
public enum ThreadMode
{
    MAIN
}
