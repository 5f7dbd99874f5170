/*
 * Part of the stand-in for the app's backend (see BackendServer): the CDN's files: the major list
 * from the data file, plain one-colour pictures, the Java version's launch ad picture, uploaded
 * avatars and the held version's package.
 */
package stub.backend;

import static stub.backend.BackendServer.CDN;
import static stub.backend.BackendServer.obj;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import stub.backend.BackendServer.Resp;

public class CdnRoutes {

    static final Resp NOT_FOUND = new Resp(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));

    public void register(BackendServer s) {
        Store st = s.store;
        s.on(CDN + "major/major_2.json", r -> obj("list", st.data.get("majorGroups"), "major", st.data.get("majors")));
        s.on(CDN + "img/*", r -> new Resp(200, "image/png", png(r.rest)));
        s.on(CDN + "default/*", r -> new Resp(200, "image/png", png(r.rest)));
        s.on(CDN + "ad/launch.png", r -> {
            try (InputStream in = CdnRoutes.class.getResourceAsStream("/backend/launch-ad.png")) {
                return new Resp(200, "image/png", in.readAllBytes());
            }
        });
        s.on(CDN + "face/*", r -> {
            Integer id = UserRoutes.num(r.rest.replaceAll("\\..*", ""));
            Store.Account a = id == null ? null : st.byId(id);
            if (a == null || a.face == null) return NOT_FOUND;
            return new Resp(200, a.face[0] == (byte) 0xFF ? "image/jpeg" : "image/png", a.face);
        });
        s.on(CDN + "app/*", r -> {
            if (!r.rest.equals("taldatix-" + st.version + ".apk")) return NOT_FOUND;
            // a stand-in package: the version's name over 256 KiB, enough to show download progress
            byte[] b = new byte[256 * 1024], v = st.version.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < b.length; i++) b[i] = v[i % v.length];
            return new Resp(200, "application/vnd.android.package-archive", b);
        });
    }

    /** A 64x64 picture in one colour chosen by its name. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0x7F7F7F).brighter().getRGB();
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
