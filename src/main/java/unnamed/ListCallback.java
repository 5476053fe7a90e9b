/*
 * Default SingleObserver for database reads. It keeps no Disposable from onSubscribe, leaves
 * onSuccess empty for subclasses to override, and sends any error to ErrorReporter.
 */
package unnamed;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one database result. Subclasses override onSuccess; a failure is only reported.
 */
public abstract class ListCallback<T> implements SingleObserver<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable e) {
        ErrorReporter.report(e);
    }
}
