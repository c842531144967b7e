package com.valnevel.mlily3.service.bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus. Subscribers get the events posted after they subscribe, on the posting
 * thread; a sticky subscriber first gets the last event posted of its type, if any.
 */
public class RxBus {

    private static volatile RxBus instance;

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    /**
     * The last event posted of each class.
     */
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static RxBus get() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        stickyEvents.put(event.getClass(), event);
        bus.onNext(event);
    }

    public <T> Observable<T> change(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public <T> Observable<T> change(Class<T> eventType, boolean sticky) {
        Object last = stickyEvents.get(eventType);
        if (!sticky || last == null) {
            return change(eventType);
        }
        return change(eventType).startWith(eventType.cast(last));
    }
}
