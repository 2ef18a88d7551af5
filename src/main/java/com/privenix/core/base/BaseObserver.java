/*
 * Observer for network calls that is also its own Disposable, holding the upstream subscription in
 * an atomic reference. onSubscribe stores the subscription once and fires onStart. onError sorts
 * the failure into an error code and calls the onErrorTag, onHttpError, onErrorCode and onFinish
 * hooks, which subclasses override. onComplete calls onFinish only.
 */
package com.privenix.core.base;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLHandshakeException;
import javax.security.auth.login.LoginException;

import retrofit2.HttpException;

import video.zzjdev.info.mvp.model.entity.ErrorResponse;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;

/**
 * 网络请求的Observer，不处理 Widget 状态。
 */
public abstract class BaseObserver<T> implements Observer<T>, Disposable
{
    private String tag;

    final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public void onSubscribe(Disposable d)
    {
        // setOnce accepts only the first subscription; a later one is disposed instead and onStart
        // is not called again.
        if (DisposableHelper.setOnce(this.upstream, d)) onStart();
    }

    @Override
    public void onError(Throwable e)
    {

        e.printStackTrace();
        onErrorTag(tag, e);

        int errorCode = -1;
        //是否是http错误
        boolean httpError = false;
        // A LoginException reports code -1 and returns early, so neither onHttpError nor onFinish
        // runs.
        if (e instanceof LoginException)
        {
            //登录错误只回调错误码，不做其他处理
            onErrorCode(e, errorCode);
            return;

        } else if (e instanceof HttpException)
        {
            // We had non-2XX http error
            if (((HttpException) e).code() == 406)
            {
                String s = "";
                try
                {
                    // For status 406 the error body is read as UTF-8 and parsed into
                    // ErrorResponse. A non-empty msg is shown as an error toast. A read or parse
                    // failure is only printed, and the error still continues with code 0.
                    s = new String(((HttpException) e).response().errorBody().bytes(), "UTF-8");
                    ErrorResponse cfe = new Gson().fromJson(s, ErrorResponse.class);
                    if (cfe != null && StringUtils.isNotEmpty(cfe.getMsg()))
                    {
                        ToastUtils.showError(cfe.getMsg());
                    }

                } catch (IOException | JsonParseException e1)
                {
                    e1.printStackTrace();
                }
            }
            // http错误统一回调错误码0
            errorCode = 0;
            httpError = true;
        } else if (e instanceof UnknownHostException || e instanceof SSLHandshakeException
                || e instanceof SocketTimeoutException || e instanceof TimeoutException)
        {
            // 网络异常，错误码保持-1
        }
        // Every HttpException, whatever its status, gives code 0 and calls onHttpError before
        // onErrorCode. Every other error type, including the network ones above, keeps code -1.
        if (httpError)
        {
            onHttpError();
        }
        onErrorCode(e, errorCode);
        onFinish();
    }

    @Override
    public void onComplete()
    {
        onFinish();
    }

    @Override
    public final boolean isDisposed()
    {
        // True only once dispose has swapped the stored reference for the DISPOSED marker.
        return upstream.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void dispose()
    {
        DisposableHelper.dispose(upstream);
    }

    protected void onStart()
    {
    }

    public void onFinish()
    {
    }

    public void onErrorTag(String tag, Throwable e)
    {
    }

    public void onErrorCode(Throwable e, int errorCode)
    {

    }

    public void onHttpError()
    {

    }
}
