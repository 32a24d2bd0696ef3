/*
 * A request carrying a value and a predicate; test() reports whether the predicate's answer on
 * that value equals expected. The notifier setters share one pattern with the other requests here.
 */
package ble.request;

import com.valbelia.bluetooth.utils.Log;

public final class ConditionalWaitRequest<T> extends BaseRequest<T>{
    /**
     * Defaults to false, so test() is true when the predicate returns false unless this is set to
     * true first.
     */
    public boolean expected = false;

    public final ConditionalWaitRequest.Predicate<T> predicate;
    public final T value;

    public ConditionalWaitRequest(Options builder, ConditionalWaitRequest.Predicate<T> predicate, T value){
        super(builder);
        this.predicate = predicate;
        this.value = value;

    }

    /**
     * 谓词结果等于 expected 时返回 true
     * 谓词抛出异常时记录日志，同样返回 true
     */
    public boolean test(){
        try{
            return predicate.apply(value) == expected;
        }catch(Exception ex){
            Log.e("ConditionalWaitRequest", "Error while checking predicate", ex);
        }
        return true;
    }

    public interface Predicate<T>{
        boolean apply(T input);
    }

    @Override
    public SleepSubscriber setSubscriberNotifier(Notifier listener) {
        // Each call replaces callback, while defaultCallback is filled only while still null, so
        // the first non-null notifier given stays as the default.
        this.callback = listener;
        if (defaultCallback==null)
            defaultCallback = listener;
        return this;
    }
    @Override
    public Request setNotifier(Notifier listener) {
        this.callback = listener;
        if (defaultCallback==null)
            defaultCallback = listener;
        return this;
    }


    /**
     * Same as setNotifier but returns this concrete type so calls can be chained.
     */
    public ConditionalWaitRequest<T> setWaitNotifier(Notifier listener){
        this.callback = listener;
        if (defaultCallback==null)
            defaultCallback = listener;
        return this;
    }
}
