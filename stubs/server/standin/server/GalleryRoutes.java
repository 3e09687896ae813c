/*
 * Part of the stand-in HTTP server (tests and tries on this machine only): pictures the gallery
 * shows and saves. GET /files/gallery/{n}.png (n = 1..3) answers a PNG, 8n x 8 pixels in a colour
 * of its own, drawn on each request.
 */
package standin.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class GalleryRoutes {
    public static void install(StubServer server) {
        for (int i = 1; i <= 3; i++) {
            final int n = i;
            server.route("/files/gallery/" + n + ".png", req -> {
                BufferedImage image = new BufferedImage(8 * n, 8, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB(n / 3f, 0.8f, 0.9f);
                for (int x = 0; x < image.getWidth(); x++) {
                    for (int y = 0; y < image.getHeight(); y++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return StubServer.Response.bytes("image/png", out.toByteArray());
            });
        }
    }
}
