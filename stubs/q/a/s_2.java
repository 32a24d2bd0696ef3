/*
 * Holds the Observable rather than extending it, so an s_2 is not an ObservableSource and, unlike
 * RxJava's Observable, cannot be passed where RxJava takes one, as merge or concat do, and only
 * the operators declared here exist.
 */
package q.a;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Stand-in for RxJava 2's Observable under its shrunk name: wraps a real io.reactivex.Observable
 * and hands each operator and subscription on to it; subscriptions come back as q.a.k0.c.
 */
public final class s_2<T> {
    /**
     * Lets Retrofit interfaces return s_2: the call is adapted by the Observable adapter that the
     * Retrofit holds (RxJava2CallAdapterFactory) and the result wrapped.
     */
    public static final CallAdapter.Factory CALL_ADAPTER_FACTORY = new CallAdapter.Factory() {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != s_2.class) {
                return null;
            }
            Type itemType = getParameterUpperBound(0, (ParameterizedType) returnType);
            @SuppressWarnings("unchecked")
            CallAdapter<Object, Observable<Object>> observableAdapter = (CallAdapter<Object, Observable<Object>>)
                    retrofit.callAdapter(TypeToken.getParameterized(Observable.class, itemType).getType(), annotations);
            return new CallAdapter<Object, s_2<Object>>() {
                @Override
                public Type responseType() {
                    return observableAdapter.responseType();
                }

                @Override
                public s_2<Object> adapt(Call<Object> call) {
                    return new s_2<>(observableAdapter.adapt(call));
                }
            };
        }
    };

    private final Observable<T> observable;

    public s_2(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> s_2<T> create(v_2<T> source) {
        return new s_2<>(Observable.create(source));
    }

    public static s_2<Long> timer(long delay, TimeUnit unit) {
        return new s_2<>(Observable.timer(delay, unit));
    }

    public s_2<T> subscribeOn(Scheduler scheduler) {
        return new s_2<>(observable.subscribeOn(scheduler));
    }

    public s_2<T> observeOn(Scheduler scheduler) {
        return new s_2<>(observable.observeOn(scheduler));
    }

    public q.a.k0.c subscribe(Consumer<? super T> onNext) {
        return new q.a.k0.c(observable.subscribe(onNext));
    }

    public q.a.k0.c subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return new q.a.k0.c(observable.subscribe(onNext, onError));
    }

    public q.a.k0.c subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete) {
        return new q.a.k0.c(observable.subscribe(onNext, onError, onComplete));
    }

    public void subscribe(Observer<? super T> observer) {
        observable.subscribe(observer);
    }
}
