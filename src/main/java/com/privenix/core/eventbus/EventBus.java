/*
 * Dispatches events to annotated methods by reflection. register walks the subscriber's class
 * chain and stores one Subscription per method. deliver picks the matching subscriptions while
 * holding the lock, then invokes them after releasing it, either directly on the main thread or
 * through a main-looper Handler. Sticky events are kept as {event, tag} pairs and replayed to one
 * subscriber in registerSticky. All shared lists are guarded by this instance's monitor.
 */
package com.privenix.core.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Delivers an event to the @Subscriber methods whose tag equals the posted tag and whose parameter
 * type accepts the event. A sticky event is kept and also reaches later registerSticky calls.
 */
public class EventBus
{
    private static final EventBus DEFAULT = new EventBus();

    /**
     * Subscription keeps Object's identity equals, so the contains check in invoke matches only
     * the exact entry that was selected.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Each entry is {event, tag}. postSticky keeps at most one entry per exact event class and
     * tag.
     */
    private final List<Object[]> stickyEvents = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault()
    {
        return DEFAULT;
    }

    /**
     * Registering an object a second time changes nothing.
     */
    public synchronized void register(Object subscriber)
    {
        // Compared by identity, so two equal but distinct objects are registered separately.
        for (Subscription s : subscriptions)
            if (s.subscriber == subscriber) return;
        // framework classes (java.*, android.*, androidx.*) hold no subscribers
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("java")
                && !c.getName().startsWith("android"); c = c.getSuperclass())
        {
            for (Method method : c.getDeclaredMethods())
            {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null || method.getParameterTypes().length != 1) continue;
                // The walk goes from subclass to superclass, so an override is registered first
                // and the superclass version is skipped. Because invoke dispatches virtually,
                // keeping both would call the override twice for one event.
                if (overridden(subscriber, method)) continue;
                // Needed so that private or package-private subscriber methods can be invoked.
                method.setAccessible(true);
                subscriptions.add(new Subscription(subscriber, method, annotation.tag()));
            }
        }
    }

    // a subclass method of the same signature is already registered and is what invoke dispatches to
    private boolean overridden(Object subscriber, Method method)
    {
        // A private method cannot be overridden, so it is always registered, even beside a
        // subclass method with the same signature.
        if (Modifier.isPrivate(method.getModifiers())) return false;
        for (Subscription s : subscriptions)
            if (s.subscriber == subscriber && s.method.getName().equals(method.getName())
                    && Arrays.equals(s.method.getParameterTypes(), method.getParameterTypes()))
                return true;
        return false;
    }

    public void registerSticky(Object subscriber)
    {
        register(subscriber);
        List<Object[]> events;
        synchronized (this)
        {
            // Copies the list under the lock and delivers outside it, because deliver takes the
            // lock itself and invoke runs subscriber code.
            events = new ArrayList<>(stickyEvents);
        }
        for (Object[] event : events)
            deliver(event[0], (String) event[1], subscriber);
    }

    public synchronized void unregister(Object subscriber)
    {
        Iterator<Subscription> it = subscriptions.iterator();
        while (it.hasNext())
            if (it.next().subscriber == subscriber) it.remove();
    }

    public void post(Object event, String tag)
    {
        deliver(event, tag, null);
    }

    /**
     * Replaces a kept event of the same class and tag, then posts it.
     */
    public void postSticky(Object event, String tag)
    {
        synchronized (this)
        {
            // Matches on the exact class, so a subclass instance does not replace its superclass's
            // entry. For example, a second String posted under "a" replaces the first, while one
            // posted under "b" is kept beside it.
            removeStickyEvent(event.getClass(), tag);
            stickyEvents.add(new Object[]{event, tag});
        }
        post(event, tag);
    }

    public synchronized void removeStickyEvent(Class<?> eventClass, String tag)
    {
        Iterator<Object[]> it = stickyEvents.iterator();
        while (it.hasNext())
        {
            Object[] event = it.next();
            if (event[0].getClass() == eventClass && event[1].equals(tag)) it.remove();
        }
    }

    // only to the given subscriber when it is not null
    private void deliver(Object event, String tag, Object subscriber)
    {
        // Invoking after the lock is released lets a subscriber method register, unregister or
        // post without changing the list while it is being iterated.
        List<Subscription> targets = new ArrayList<>();
        synchronized (this)
        {
            for (Subscription s : subscriptions)
                if ((subscriber == null || s.subscriber == subscriber) && s.accepts(event, tag))
                    targets.add(s);
        }
        for (Subscription s : targets)
        {
            // On the main thread, calls happen at once and in list order. From other threads, each
            // call is queued on the main looper in the same order.
            if (Looper.myLooper() == Looper.getMainLooper())
                invoke(s, event);
            else
                mainHandler.post(() -> invoke(s, event));
        }
    }

    private void invoke(Subscription s, Object event)
    {
        synchronized (this)
        {
            // unregistered while the event waited for the main thread
            if (!subscriptions.contains(s)) return;
        }
        try
        {
            s.method.invoke(s.subscriber, event);
        } catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e)
        {
            // Rethrows the subscriber's own exception, wrapped. On the main thread it propagates
            // out of post; from other threads it propagates out of the queued message.
            throw new RuntimeException(e.getCause());
        }
    }

    private static class Subscription
    {
        final Object subscriber;
        final Method method;
        final String tag;
        final Class<?> type;

        Subscription(Object subscriber, Method method, String tag)
        {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = tag;
            // Boxed because isInstance on a primitive class is always false. An int parameter
            // therefore accepts Integer events.
            this.type = boxed(method.getParameterTypes()[0]);
        }

        boolean accepts(Object event, String tag)
        {
            // A null event fails isInstance, so it never reaches any subscriber.
            return this.tag.equals(tag) && type.isInstance(event);
        }

        private static Class<?> boxed(Class<?> type)
        {
            if (!type.isPrimitive()) return type;
            if (type == int.class) return Integer.class;
            if (type == long.class) return Long.class;
            if (type == boolean.class) return Boolean.class;
            if (type == float.class) return Float.class;
            if (type == double.class) return Double.class;
            if (type == short.class) return Short.class;
            if (type == byte.class) return Byte.class;
            return Character.class;
        }
    }
}
