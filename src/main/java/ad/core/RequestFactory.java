package ad.core;

import java.util.Map;

public class RequestFactory {

    /**
     * Gửi yêu cầu tới URL đã cho với body.
     *
     * @param url URL endpoint
     * @param jsonBody Body của yêu cầu
     * @param parser Parser cho kiểu T
     * @param callback SwitchCallback để xử lý kết quả thành công/lỗi
     * @param <T> Kiểu dữ liệu được parse
     * @return CacheEntry2 bọc subscription của yêu cầu
     */
    public static <T> FileBuffer request(String url, String jsonBody,
                                          ResponseParser<T> parser, RequestCallback<T> callback) {

        // 1. Tạo ApiResponseDispatcher (dispatcher) để chuyển phản hồi thành logic gọi callback
        ApiResponseDispatcher<T> dispatcher = new ApiResponseDispatcher<>(parser, callback);

        // 2. Gửi request qua CallbackTask
        BodyFetcher callbackTask = new BodyFetcher(url, jsonBody);
        // The network call runs on the io scheduler, and the result is delivered on the scheduler
        // from MainScheduler.get().
        singles.CreateSingle task = new singles.CreateSingle<>(callbackTask).subscribeOn(schedulers.Schedulers.io());
        io.reactivex.Scheduler scheduler = mainthread.MainScheduler.get();

        PlainResponseConsumer responseConsumer = new PlainResponseConsumer(dispatcher);
        // Kind 0 sends stream errors to dispatcher.handleFailure(null, error).
        DispatchListener errorConsumer = new DispatchListener(dispatcher, 0);

        observers.CallbackObserver subscription =
                new observers.CallbackObserver<>(responseConsumer, errorConsumer);

        // Subscribing starts the request right away. A NullPointerException is rethrown as is,
        // fatal errors are rethrown by throwIfFatal, and any other failure reaches the caller as a
        // NullPointerException carrying it as cause.
        try {
            task.subscribe(new singles.ObserveOnSingle.Observer<>(subscription, scheduler));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            io.reactivex.exceptions.Exceptions.throwIfFatal(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }

        // 3. Trả về CacheEntry2 bọc subscription
        return new FileBuffer(subscription);
    }

    /**
     * Same pipeline as request, but the body is a map sent through ParamsCallbackTask, and 200
     * responses go through TextResponseConsumer.
     */
    public static <T> FileBuffer requestWithParams(String url, Map<String,String> jsonBody,
                                          ResponseParser<T> parser, RequestCallback<T> callback) {

        // 1. Tạo ApiResponseDispatcher (dispatcher) để chuyển phản hồi thành logic gọi callback
        ApiResponseDispatcher<T> dispatcher = new ApiResponseDispatcher<>(parser, callback);

        // 2. Gửi request qua ParamsCallbackTask
        ParamsFetcher callbackTask = new ParamsFetcher(url, jsonBody);
        singles.CreateSingle task = new singles.CreateSingle<>(callbackTask).subscribeOn(schedulers.Schedulers.io());
        io.reactivex.Scheduler scheduler = mainthread.MainScheduler.get();

        TextResponseConsumer responseConsumer = new TextResponseConsumer(dispatcher);
        DispatchListener errorConsumer = new DispatchListener(dispatcher, 0);

        observers.CallbackObserver subscription =
                new observers.CallbackObserver<>(responseConsumer, errorConsumer);

        try {
            task.subscribe(new singles.ObserveOnSingle.Observer<>(subscription, scheduler));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            io.reactivex.exceptions.Exceptions.throwIfFatal(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }

        // 3. Trả về CacheEntry2 bọc subscription
        return new FileBuffer(subscription);
    }
}
