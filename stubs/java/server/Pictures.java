/*
 * Part of the stand-in for the app's server (see AppServer): draws the catalogue's pictures as PNGs
 * in memory, a few outlined shapes placed from the line art's id, filled in for colourings.
 */
package server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

import javax.imageio.ImageIO;

final class Pictures {

    private Pictures() {
    }

    /**
     * lineSeed places the shapes; colourSeed, when not null, picks their fill colours.
     */
    static byte[] png(String lineSeed, String colourSeed, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        Random place = new Random(lineSeed.hashCode());
        Random colour = colourSeed == null ? null : new Random(colourSeed.hashCode());
        int unit = Math.min(width, height);
        g.setStroke(new BasicStroke(Math.max(2f, unit / 80f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // placed in proportion to the size, so every size of one line art shows the same drawing
        Shape[] shapes = new Shape[3 + place.nextInt(3)];
        for (int i = 0; i < shapes.length; i++) {
            double r = unit * (0.1 + 0.2 * place.nextDouble());
            double cx = r + place.nextDouble() * Math.max(0, width - 2 * r);
            double cy = r + place.nextDouble() * Math.max(0, height - 2 * r);
            shapes[i] = shape(place.nextInt(4), cx, cy, r);
            if (colour != null) {
                g.setColor(Color.getHSBColor(colour.nextFloat(), 0.55f, 0.95f));
                g.fill(shapes[i]);
            }
        }
        g.setColor(Color.BLACK);
        for (Shape shape : shapes) {
            g.draw(shape);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static Shape shape(int kind, double cx, double cy, double r) {
        switch (kind) {
            case 0:
                return new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r);
            case 1:
                return new Rectangle2D.Double(cx - r, cy - r * 0.7, 2 * r, r * 1.4);
            default:
                // 2: triangle, 3: five-pointed star
                int points = kind == 2 ? 3 : 10;
                Path2D.Double p = new Path2D.Double();
                for (int i = 0; i < points; i++) {
                    double radius = (kind == 3 && i % 2 == 1) ? r * 0.45 : r;
                    double a = -Math.PI / 2 + i * 2 * Math.PI / points;
                    if (i == 0) {
                        p.moveTo(cx + radius * Math.cos(a), cy + radius * Math.sin(a));
                    } else {
                        p.lineTo(cx + radius * Math.cos(a), cy + radius * Math.sin(a));
                    }
                }
                p.closePath();
                return p;
        }
    }
}
