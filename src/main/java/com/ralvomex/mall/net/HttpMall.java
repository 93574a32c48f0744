package com.ralvomex.mall.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvomex.mall.model.BakImgModel;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.ImageTextModel;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the mall server. Each request goes out on the app's shared client (so the
 * server.base setting applies), with the user's access token, and answers the callback on the
 * main thread: onSucsess with the server's code, message and the parsed body (resultList for a
 * list, resultData for one object) when the code is 200, onFailure with the message otherwise or
 * when the server can't be reached. The answer is {"code":..,"msg":..,"body":..}.
 * The requestCode given to a request comes back in its callback.
 */
public class HttpMall {
    /** The mall server. */
    public static final String BASE_URL = "https://mall.example/mall-api/";
    /**
     * Request codes that come back in the callback. The goods-list call takes its code from the
     * caller, and every other call always sends its fixed code here. Two calls of one kind running
     * at once share a code.
     */
    public static final int GOODS_LIST = 1;
    public static final int BANNER = 2;
    public static final int IMAGE_TEXT = 3;
    public static final int GOODS_DETAIL = 4;
    public static final int EVALUATIONS = 5;
    public static final int SUBMIT_ORDER = 6;
    public static final int ORDER_LIST = 7;
    public static final int ORDER_DETAIL = 8;
    public static final int CANCEL_ORDER = 9;
    public static final int CONFIRM_ORDER = 10;
    public static final int ADDRESS_LIST = 11;
    public static final int DELETE_ADDRESS = 12;

    private static final Gson GSON = new Gson();
    /**
     * Every callback is posted through this handler, because OkHttp calls back on its own threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final OnRequestCallback callback;

    public HttpMall(Context context, OnRequestCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * One page of products: of class gcId, brand brandId and store storeId (0 for any), matching
     * keyword (empty for any), ordered by sortKey (empty: the server's order) in sortOrder (0
     * ascending, 1 descending).
     */
    public void HttpMall(int requestCode, long gcId, long brandId, long storeId, String keyword, String sortKey,
                         int sortOrder, int page, int pageSize) {
        // Every filter is sent, even 0 or empty, which the server reads as "any". A null keyword
        // or sortKey goes out as "".
        HttpUrl url = url("goods/list").newBuilder()
                .addQueryParameter("gcId", String.valueOf(gcId))
                .addQueryParameter("brandId", String.valueOf(brandId))
                .addQueryParameter("storeId", String.valueOf(storeId))
                .addQueryParameter("keyword", keyword == null ? "" : keyword)
                .addQueryParameter("sortKey", sortKey == null ? "" : sortKey)
                .addQueryParameter("sortOrder", String.valueOf(sortOrder))
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("pageSize", String.valueOf(pageSize))
                .build();
        // true: the body is read as an array of ShopModel into resultList.
        send(requestCode, new Request.Builder().url(url).get(), ShopModel.class, true);
    }

    /** The mall's banners. */
    public void HttpGetBakImg() {
        send(BANNER, new Request.Builder().url(url("banner/list")).get(), BakImgModel.class, true);
    }

    /** The rich-text page with this id. */
    public void HttpGetImgText(String id) {
        // A null id is sent as an empty parameter.
        HttpUrl url = url("imgtext/detail").newBuilder().addQueryParameter("id", id == null ? "" : id).build();
        send(IMAGE_TEXT, new Request.Builder().url(url).get(), ImageTextModel.class, false);
    }

    /** A product with its specifications. */
    public void HttpGetGoodsDetail(long goodsCommonid) {
        HttpUrl url = url("goods/detail").newBuilder().addQueryParameter("goodsCommonid", String.valueOf(goodsCommonid)).build();
        send(GOODS_DETAIL, new Request.Builder().url(url).get(), ShopModel.class, false);
    }

    /** The buyers' evaluations of a product. */
    public void HttpGetEvaluations(long goodsCommonid) {
        HttpUrl url = url("goods/evaluations").newBuilder().addQueryParameter("goodsCommonid", String.valueOf(goodsCommonid)).build();
        send(EVALUATIONS, new Request.Builder().url(url).get(), EvaluatModel.class, true);
    }

    /**
     * Places an order for the goods as the order-confirm screen set them up (specification,
     * quantity, note, invoice), paid by payType ("alipay" or "wechat"), delivered to address (when
     * one is chosen); answers the new order.
     */
    public void HttpSubmitOrder(ShopModel shop, String payType, GoodsAddressModel address) {
        // shop must not be null, and neither must its note, invoiceHead and needInvoice. A null
        // quantity is sent as "1".
        FormBody.Builder form = new FormBody.Builder()
                .add("goodsCommonid", String.valueOf(shop.goodsCommonid))
                .add("goodsNum", shop.goodsNum == null ? "1" : shop.goodsNum)
                .add("payType", payType == null ? "" : payType);
        // Without a chosen specification no goodsId is sent, only the product.
        if (shop.specModel != null) {
            form.add("goodsId", String.valueOf(shop.specModel.goodsId));
        }
        // addressId is left out when no address is chosen.
        if (address != null) {
            form.add("addressId", String.valueOf(address.addressId));
        }
        // The note is always sent, empty when there is none. The invoice title goes only while
        // needInvoice is true, so a title typed and then switched off is not sent.
        form.add("note", shop.note.get() == null ? "" : shop.note.get());
        if (Boolean.TRUE.equals(shop.needInvoice.get())) {
            form.add("invoiceHead", shop.invoiceHead.get() == null ? "" : shop.invoiceHead.get());
        }
        send(SUBMIT_ORDER, new Request.Builder().url(url("order/submit")).post(form.build()), OrderModel.class, false);
    }

    /** One page of the user's orders. */
    public void HttpGetOrderList(int page, int pageSize) {
        HttpUrl url = url("order/list").newBuilder()
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("pageSize", String.valueOf(pageSize)).build();
        send(ORDER_LIST, new Request.Builder().url(url).get(), OrderModel.class, true);
    }

    public void HttpGetOrderDetail(long orderId) {
        HttpUrl url = url("order/detail").newBuilder().addQueryParameter("orderId", String.valueOf(orderId)).build();
        send(ORDER_DETAIL, new Request.Builder().url(url).get(), OrderModel.class, false);
    }

    /** Cancels an unpaid order; answers the order as it is now. */
    public void HttpCancelOrder(long orderId) {
        FormBody body = new FormBody.Builder().add("orderId", String.valueOf(orderId)).build();
        send(CANCEL_ORDER, new Request.Builder().url(url("order/cancel")).post(body), OrderModel.class, false);
    }

    /** Confirms that a sent order arrived; answers the order as it is now. */
    public void HttpConfirmOrder(long orderId) {
        FormBody body = new FormBody.Builder().add("orderId", String.valueOf(orderId)).build();
        send(CONFIRM_ORDER, new Request.Builder().url(url("order/confirm")).post(body), OrderModel.class, false);
    }

    /** The user's delivery addresses. */
    public void HttpGetAddressList() {
        send(ADDRESS_LIST, new Request.Builder().url(url("address/list")).get(), GoodsAddressModel.class, true);
    }

    /** Deletes one of the user's delivery addresses. */
    public void HttpDeleteAddress(long addressId) {
        FormBody body = new FormBody.Builder().add("addressId", String.valueOf(addressId)).build();
        send(DELETE_ADDRESS, new Request.Builder().url(url("address/delete")).post(body), GoodsAddressModel.class, false);
    }

    private static HttpUrl url(String path) {
        // BASE_URL ends in "/" and paths start without one, so they join into one path.
        // HttpUrl.get throws if the result is not a valid URL.
        return HttpUrl.get(BASE_URL + path);
    }

    private void send(final int requestCode, Request.Builder builder, final Type type, final boolean list) {
        String token = AppApplication.accessToken;
        // The header is always sent, empty when there is no token.
        Request request = builder.header("X-Access-Token", token == null ? "" : token).build();
        // Goes through the app's shared client rather than a new one per request.
        ApiServer.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // Every transport failure gives the same message. The IOException is not passed
                // on.
                fail(call, requestCode, "网络连接失败，请稍后重试");
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final Answer answer;
                try {
                    // The body is read fully here, off the main thread. Any parse error (not JSON,
                    // not an object, a field of the wrong type) becomes a failure.
                    answer = parse(response.body() == null ? "" : response.body().string(), type, list);
                } catch (Exception e) {
                    fail(call, requestCode, "数据解析失败");
                    return;
                } finally {
                    // Closes the response whether parsing succeeded or threw.
                    response.close();
                }
                // Only 200 counts as success. A missing code parses as 0 and so fails.
                if (answer.code != 200) {
                    // A generic message replaces an empty msg.
                    fail(call, requestCode, answer.message == null || answer.message.isEmpty() ? "请求失败" : answer.message);
                    return;
                }
                // Posted so the callback runs on the main thread and may touch views.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSucsess(call, requestCode, answer.code, answer.message, answer.result);
                    }
                });
            }
        });
    }

    private void fail(final Call call, final int requestCode, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(call, requestCode, message);
            }
        });
    }

    /** A parsed answer: the server's code and msg, and the body. */
    static class Answer {
        int code;
        String message;
        /**
         * Always present, so a success callback never gets a null NetResult, even with no body.
         */
        final NetResult result = new NetResult();
    }

    /** The answer's code and msg, and its body as a list of type (list) or one type. */
    static Answer parse(String json, Type type, boolean list) {
        // Anything but a JSON object, an empty body included, throws here and is reported as a
        // parse failure.
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        Answer answer = new Answer();
        NetResult result = answer.result;
        // A missing or null code counts as 0 and msg as "". A non-numeric code throws.
        answer.code = object.has("code") && !object.get("code").isJsonNull() ? object.get("code").getAsInt() : 0;
        answer.message = object.has("msg") && !object.get("msg").isJsonNull() ? object.get("msg").getAsString() : "";
        JsonElement body = object.get("body");
        if (list) {
            ArrayList<Object> items = new ArrayList<>();
            // A list request with a missing or non-array body gets an empty list, never null.
            if (body != null && body.isJsonArray()) {
                for (JsonElement item : body.getAsJsonArray()) {
                    items.add(GSON.fromJson(item, type));
                }
            }
            result.resultList = items;
        } else if (body != null && !body.isJsonNull()) {
            result.resultData = GSON.fromJson(body, type);
        }
        return answer;
    }
}
