/*
 * Checks the rules under the home screen with three kinds of input. HomePresenter.buildHome gets a
 * small hand-written response, HomeLoader and ProductListModel run against the test server, and
 * the OkHttp client built by ApiClient's private createHttpClient, reached by reflection, runs
 * against a JDK HttpServer made for each call. Gson's fromJson(String) reads leniently, which is
 * why HOME can use single quotes. send starts a server on a free port and stops it in a finally
 * block, and the error test resets the shared hit counter before each call.
 */
package com.brivoro.android.colors;

import com.brivoro.android.colors.api.ApiClient;
import com.brivoro.android.colors.api.ProductListModel;
import com.brivoro.android.colors.entity.HomeResponseBody;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.enums.Category;
import com.brivoro.android.colors.loader.HomeLoader;
import com.brivoro.android.colors.loader.HomePresenter;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the home and browsing jobs rest on: HomePresenter's build, the list loaders' answers and ApiClient's error handling. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest extends TestServer {

    /**
     * Four areas in order 1 to 4. Type 11 "Pickup" uses feature pick, which names product 1 and a
     * product 9 that is absent from products. "Chosen" lists product 3 directly, and "Colour" uses
     * feature row with product 4, whose origin_id is 1.
     */
    private static final String HOME = "{"
            + "'products':[{'id':'1'},{'id':'2'},{'id':'3'},{'id':'4','origin_id':'1'}],"
            + "'features':[{'code':'pick','items':[{'product_id':'1'},{'product_id':'9'}]},"
            + "{'code':'pop','items':[{'product_id':'2'}]},{'code':'row','items':[{'product_id':'4'}]}],"
            + "'areas':[{'title':'Pickup','area_type':'11','order':1,'feature':'pick'},"
            + "{'title':'Popular','area_type':'12','order':2,'feature':'pop'},"
            + "{'title':'Chosen','area_type':'13','order':3,'products':['3']},"
            + "{'title':'Colour','area_type':'13','order':4,'feature':'row'}]}";

    private static List<String> ids(List<Product> products) {
        List<String> ids = new ArrayList<>();
        for (Product p : products) ids.add(p.getId());
        return ids;
    }

    @Test
    public void buildHomeKeysProductsByAreaOrder() {
        HomePresenter home = new HomePresenter(app);
        home.buildHome(new Gson().fromJson(HOME, HomeResponseBody.class));

        // The type 11 area's title is not among the area titles; only the three other areas
        // appear, in order.
        assertArrayEquals(new String[] {"Popular", "Chosen", "Colour"}, home.getAreaTitles());
        // banner: the type 11 area's feature items; a missing product is skipped
        assertEquals(2, home.getFeatureItems().size());
        // Product 9 has no entry in products, so order 1 resolves to product 1 alone, although the
        // feature still holds two items.
        assertEquals(Arrays.asList("1"), ids(home.getProductsByOrder(1L)));
        // Order 2 comes through feature pop, and its product is marked as a popularity product.
        assertTrue(home.getProductsByOrder(2L).get(0).isPopularity());
        // An area with a products list and no feature resolves those ids directly.
        assertEquals(Arrays.asList("3"), ids(home.getProductsByOrder(3L)));
        Product coloured = home.getProductsByOrder(4L).get(0);
        assertEquals("Colour", coloured.getAreaTitle());
        // assertSame requires the origin to be the very Product instance held under order 1, not
        // an equal copy.
        assertSame(home.getProductsByOrder(1L).get(0), coloured.getOriginProduct());
        assertEquals("row", home.findFeature(home.getFeatureName(4L)).getCode());
        // An order that no area has gives null rather than an empty list.
        assertNull(home.getProductsByOrder(5L));
    }

    /** A gallery page loaded first reaches the loader's listener; a feature the server refuses ends the model's busy state. */
    @Test
    public void listLoadsAnswerAndEnd() throws Exception {
        HomeLoader loader = new HomeLoader(app, Category.COLORING.getString(), "1");
        boolean[] ready = {false};
        loader.setListener(new HomeLoader.Listener() {
            @Override public void onHomeReady() { ready[0] = true; }
            @Override public void onFailed() { }
            @Override public void onPageReady() { }
        });
        loader.loadContent("0");
        TestServer.await(() -> ready[0]);
        // The loader's product count must equal the count of works the server serves for page 0 at
        // 48 per page.
        assertEquals(count("pub-api/v1/coloring_colorarts/?page=0&per_page=48"), loader.getProducts().size());

        ProductListModel model = new ProductListModel();
        // "none" is a feature the server refuses. The wait ends only if the failure path also
        // clears the busy flag.
        model.loadFeatureProducts(app, "none", "0", "");
        TestServer.await(() -> !model.getIsBusy());
    }

    /** Sends one GET through ApiClient's own client to a server answering with the given replies in turn. */
    private static int send(int[] status, String[] body, AtomicInteger hits) throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Math.min keeps the index in range, so the last reply repeats once the replies run
            // out. {500, 200} answers 500 and then 200, while {404} answers 404 to every hit.
            int i = Math.min(hits.getAndIncrement(), status.length - 1);
            byte[] b = body[i].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status[i], b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
        server.start();
        try {
            // createHttpClient is private and static, hence setAccessible and invoke with a null
            // target.
            Method create = ApiClient.class.getDeclaredMethod("createHttpClient");
            create.setAccessible(true);
            OkHttpClient client = (OkHttpClient) create.invoke(null);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pub-api/v1/app_view2/";
            // Calling idle() before returning lets work queued on the main looper run, such as the
            // toast the test then reads.
            try (Response r = client.newCall(new Request.Builder().url(url).build()).execute()) {
                idle();
                return r.code();
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void errorInterceptorRetriesOnceThenTellsTheUser() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // One 500 followed by a 200 makes two hits in total. The retry's 200 reaches the caller
        // and no toast is shown.
        assertEquals(200, send(new int[] {500, 200}, new String[] {"{}", "{\"code\":\"S000000\"}"}, hits));
        assertEquals(2, hits.get());
        assertNull(ShadowToast.getTextOfLatestToast());

        hits.set(0);
        // A 404 is also retried once, giving two hits, and stays 404. The toast joins the body's
        // code and message with a space, and no activity is started.
        assertEquals(404, send(new int[] {404}, new String[] {"{\"code\":\"E040004\",\"message\":\"Not found\"}"}, hits));
        assertEquals(2, hits.get());
        assertEquals("E040004 Not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        hits.set(0);
        // When the body is not JSON, the toast falls back to the status code and the server's
        // reason phrase.
        assertEquals(502, send(new int[] {502}, new String[] {"not json"}, hits));
        assertEquals("502 Bad Gateway", ShadowToast.getTextOfLatestToast());
    }
}
