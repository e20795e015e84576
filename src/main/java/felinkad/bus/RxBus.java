/*
 * One process-wide bus: post pushes any object into a single subject, and toObservable or observe
 * filter it by type. Subscribers get only the events posted after they subscribe.
 */
package felinkad.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** The app's typed event bus on RxJava 2. */
public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * toSerialized lets several threads call post without their onNext calls overlapping.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return instance;
    }

    public static RxBus getDefault() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }

    public <T> Observable<T> observe(Class<T> type) {
        return toObservable(type);
    }
}
