/*
 * Takes part in Retrofit's converter chain: for methods carrying @JsonRPC it builds converters
 * that wrap outgoing bodies and unwrap replies, handing the actual serialization to the next
 * factory. Methods without the annotation get null from both methods, so Retrofit asks the
 * following factories instead. That is why this factory must be added before the JSON converter
 * factory it delegates to.
 */
package ru.lanrinor.bileter.utils.jsonrpc;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Wraps the body of every @JsonRPC method into a JsonRPCRequest and unwraps the JsonRPCResponse
 * of its reply; the JSON itself is left to the converter that comes after this one.
 */
public class JsonRPCConverterFactory extends Converter.Factory {

    public static JsonRPCConverterFactory create() {
        return new JsonRPCConverterFactory();
    }

    private JsonRPCConverterFactory() {
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        final JsonRPC jsonRPC = Utils.findAnnotation(methodAnnotations, JsonRPC.class);
        if (jsonRPC == null) return null;
        final Converter<JsonRPCRequest, RequestBody> delegate =
                retrofit.nextRequestBodyConverter(this, JsonRPCRequest.class, parameterAnnotations, methodAnnotations);
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) throws IOException {
                return delegate.convert(JsonRPCRequest.create(jsonRPC.value(), value));
            }
        };
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (!Utils.isAnnotationPresent(annotations, JsonRPC.class)) return null;
        // For example, a method returning Promo asks the next converter for
        // JsonRPCResponse<Promo>.
        Type responseType = TypeToken.getParameterized(JsonRPCResponse.class, type).getType();
        final Converter<ResponseBody, JsonRPCResponse<?>> delegate =
                retrofit.nextResponseBodyConverter(this, responseType, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                JsonRPCResponse<?> response = delegate.convert(value);
                // An error in the reply is thrown to the caller instead of returning a result;
                // error is checked first, so a reply carrying both yields the error.
                if (response.error != null) throw response.error;
                return response.result;
            }
        };
    }
}
