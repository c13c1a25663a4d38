package com.galrezo.coolgames;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.galrezo.coolgames.models.Game;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Serves stubs/site, the stand-in config site, on 127.0.0.1:8765 for the tests and the start,
 * and lets the main looper run until the app's asynchronous work is done.
 */
public class StubSite {
    public static final String URL = "http://127.0.0.1:8765/";

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            Path file = Paths.get("stubs/site", exchange.getRequestURI().getPath()).normalize();
            boolean found = file.startsWith("stubs/site") && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            // No type the JVM has a content handler for, so URL.getContent() gives the stream
            // as Android's does.
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The games of the stub config. */
    public static List<Game> games() throws IOException {
        String config = new String(Files.readAllBytes(Paths.get("stubs/site/config.json")));
        return new Gson().fromJson(JsonParser.parseString(config).getAsJsonObject().get("games"),
                new TypeToken<List<Game>>() {}.getType());
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /**
     * Draws the view's drawable until Ion has put the downloaded image, of the given width, in
     * it. The width tells the image from the 100 pixel one Robolectric makes of data it can't read.
     */
    public static void awaitImage(ImageView view, int width) throws InterruptedException {
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        idleUntil(() -> {
            Drawable drawable = view.getDrawable();
            if (drawable == null) return false;
            drawable.draw(canvas);
            return drawable.getIntrinsicWidth() == width;
        });
    }
}
