/*
 * Base RxJava Observer that is also its own Disposable, holding the upstream subscription in an
 * atomic reference. Subscribing triggers the onStart hook once; an error is sorted by type into a
 * toast and an error code, which goes to onFailure, with onFinally run first only in some cases.
 * Subclasses supply onNext and override the hooks they need; onComplete does nothing here.
 */
package video.zzjdev.info.init;

import com.google.gson.JsonParseException;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.ErrorResponse;
import video.zzjdev.info.util.excep.LoginException;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.StringUtils;

public abstract class BaseObserver<T> implements Observer<T>, Disposable {

    final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce accepts only the first Disposable; a later one, or one arriving after dispose(),
        // is disposed instead and onStart does not run.
        if (DisposableHelper.setOnce(this.upstream, d)) {
            onStart();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();

        // An undeliverable error is judged by its cause; with no cause, onFinally runs and
        // onFailure gets a null throwable and code 0.
        if (t instanceof UndeliverableException) {
            t = t.getCause();
            if (t == null){
                onFinally();
                onFailure(t, 0);
                return;
            }
        }
        // 非 HTTP 错误的错误码为 -1
        int errorCode = -1;
        if (t instanceof LoginException){
            ToastUtils.showError("请先登录!");
            onFailure(t, -1);
            return;
        }else if (t instanceof HttpException) {
            // Any HTTP error starts at code 0; only a 406 whose body parses can change it.
            errorCode = 0;
            HttpException httpException = (HttpException) t;
            if (httpException.code() == 406){
                try {
                    // Reads the 406 error body as UTF-8 JSON into an ErrorResponse; its message is
                    // shown if non-empty and its code replaces 0, so a body carrying code 500
                    // yields 500 and skips onFinally.
                    String s = new String(httpException.response().errorBody().bytes(), "UTF-8");
                    ErrorResponse response = GsonUtils
                            .getInstance()
                            .fromJson(s, ErrorResponse.class);
                    if (response != null) {
                        if (StringUtils.isNotEmpty(response.getMsg()))
                            ToastUtils.showError(response.getMsg());
                        errorCode = response.getCode();
                    }
                }catch (IOException | JsonParseException e){
                    e.printStackTrace();
                }
            }
        }else if (t instanceof UnknownHostException){
            ToastUtils.showError(GsonUtils.getContext().getString(R.string.http_ip_error));
        }else if (t instanceof javax.net.ssl.SSLHandshakeException){
            ToastUtils.showError("ssl链接异常:"+t.getMessage());
        }else if (t instanceof SocketTimeoutException
                || t instanceof TimeoutException){
            ToastUtils.showError("请求超时, 请稍后重新再试!");
        }else{
            if (t != null)
                ToastUtils.showError(t.toString());
        }
        // onFinally runs only while the code is still 0: HTTP errors other than 406, or a 406
        // whose body gave code 0 or none; LoginException and non-HTTP errors skip it.
        if (errorCode==0){
            onFinally();
        }

        onFailure(t,errorCode);
    }

    @Override
    public final boolean isDisposed() {
        return upstream.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(upstream);
    }

    protected void onStart(){};

    public void onFailure(Throwable t, int errorCode){}

    public void onFinally(){}
}
