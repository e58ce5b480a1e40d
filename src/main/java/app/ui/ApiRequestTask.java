/*
 * Runs one of two jobs chosen by kind at construction, through a single invoke. Kind 0 drops a
 * pending runnable from a handler and can unregister a content observer. Kind 1 executes an OkHttp
 * call synchronously and reads the body as text. It then turns 401 and 403 into HttpException,
 * parses successful bodies as JSON and writes successful GET bodies to the cache file. A failed
 * GET with status 408, 429 or 5xx may return the cached JSON instead. The five object fields are
 * shared by both kinds with different types, so each branch casts them back to what its
 * constructor stored.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.api.ErrorParser;
import app.api.HttpException;
import app.api.ResponseCache;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class ApiRequestTask implements Function0 {
    /**
     * Set to 0 by the observer-cleanup constructor and 1 by the HTTP constructor; invoke treats
     * every value other than 0 as the HTTP job.
     */
    public final int kind;

    public final Object target;

    public final Object payload;

    /**
     * For kind 0, whether to unregister the observer; for kind 1, whether a failed GET may be
     * answered from the cache.
     */
    public final boolean flag;

    public final Object context;

    public final Object extra;

    public ApiRequestTask(Handler handler, Runnable runnable, boolean unregister, Context context, DebouncedContentObserver observer) {
        super();
        this.kind = 0;
        this.target = handler;
        this.payload = runnable;
        this.flag = unregister;
        this.context = context;
        this.extra = observer;
    }
    

    /**
     * The HTTP method goes in payload, the cache in context and the cache key in extra; invoke
     * casts them back in that order.
     */
    public ApiRequestTask(Call call, boolean cacheFallback, String method, ResponseCache cache, String cacheKey, CoroutineScope scope) {
        super();
        this.kind = 1;
        this.target = call;
        this.flag = cacheFallback;
        this.payload = method;
        this.context = cache;
        this.extra = cacheKey;
    }
    

    @Override
    public final Object invoke() {
        try {
            final boolean flag = this.flag;
            final Object extra = this.extra;
            final Object context = this.context;
            final Object payload = this.payload;
            final Object target = this.target;
            switch (this.kind) {
                case 0: {
                    final Context appContext = (Context) context;
                    final DebouncedContentObserver observer = (DebouncedContentObserver) extra;
                    ((Handler) target).removeCallbacks((Runnable) payload);
                    if (flag) {
                        try {
                            // Any failure here is swallowed, so cleanup still returns Unit when
                            // unregistering throws.
                            appContext.getContentResolver().unregisterContentObserver(observer);
                        } catch (Throwable e) {
                        }
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    final Response res = ((Call) target).execute();
                    Throwable failure;
                    // Every throwable from either try block breaks out here with failure set, so
                    // the response is closed with that cause attached.
                    request: {
                        String text;
                        String message;
                        boolean successful;
                        try {
                            final ResponseBody body = res.body();
                            if (body != null) {
                                text = body.string();
                            } else {
                                text = null;
                            }
                            // A missing body becomes an empty string, so extractMessage and
                            // isBlank never receive null.
                            if (text == null) {
                                text = "";
                            }
                            message = ErrorParser.extractMessage(text);
                            // Auth failures throw whatever the flag or method. For example, a 403
                            // with no parsable message gives "Token rejected (403).".
                            if (res.code() == 401 || res.code() == 403) {
                                final String reason = message == null ? "Token rejected (" + res.code() + ")." : message;
                                final int code = res.code();
                                throw new HttpException(reason, code);
                            }
                            successful = res.isSuccessful();
                        } catch (Throwable e) {
                            failure = e;
                            break request;
                        }
                        final String method = (String) payload;
                        final ResponseCache cache = (ResponseCache) context;
                        final String cacheKey = (String) extra;
                        JsonElement element;
                        try {
                            if (!successful) {
                                // Server errors on GET requests may fall back to the cached response
                                if (!flag || !method.equals("GET")
                                        || res.code() < 500 && res.code() != 408 && res.code() != 429
                                        || (element = ResponseCache.readJson(cache, cacheKey)) == null) {
                                    // This is reached when no cache fallback applies, such as a
                                    // 404 on GET, any POST, or a 503 with nothing cached. A 503
                                    // with message "down" gives "Server error 503: down".
                                    final StringBuilder sb;
                                    if (message != null) {
                                        final int code = res.code();
                                        sb = new StringBuilder("Server error ");
                                        sb.append(code);
                                        sb.append(": ");
                                        sb.append(message);
                                    } else {
                                        final int code = res.code();
                                        sb = new StringBuilder("Server error ");
                                        sb.append(code);
                                    }
                                    final String string = sb.toString();
                                    final int code = res.code();
                                    throw new HttpException(string, code);
                                }
                            } else {
                                // A blank successful body, such as an empty 204 reply, yields
                                // JsonNull rather than a parse error.
                                if (StringsKt.isBlank(text)) {
                                    element = JsonNull.INSTANCE;
                                } else {
                                    try {
                                        element = Json.Default.parseToJsonElement(text);
                                    } catch (Exception e) {
                                        // The parse exception is replaced, so callers see only
                                        // this IOException message.
                                        throw new IOException("Unexpected response (not JSON)");
                                    }
                                }
                                // Only GET bodies are cached, stored as the raw text. Errors while
                                // writing the cache are swallowed, so a good response is still
                                // returned.
                                if (method.equals("GET")) {
                                    try {
                                        final File file = cache.file(cacheKey);
                                        if (file != null) {
                                            final File parentFile = file.getParentFile();
                                            if (parentFile != null) {
                                                parentFile.mkdirs();
                                            }
                                            FilesKt.writeText(file, text, Charsets.UTF_8);
                                        }
                                    } catch (Throwable e) {
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            failure = e;
                            break request;
                        }
                        // Success path: the response is closed with no cause before the parsed
                        // element is returned.
                        CloseableKt.closeFinally(res, null);
                        return element;
                    }
                    // Throwing inside try makes the finally pass the failure to closeFinally before it
                    // propagates.
                    try {
                        throw failure;
                    } finally {
                        CloseableKt.closeFinally(res, failure);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException leave unchanged, even though invoke declares
            // none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions through invoke(), which declares none
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
