// Stand-in for the Paper server: a potion colour as RGB.
package org.bukkit;

public record Color(int rgb) {

    public static final Color WHITE = new Color(0xFFFFFF);
    public static final Color MAROON = new Color(0x800000);
    public static final Color PURPLE = new Color(0x800080);
    public static final Color LIME = new Color(0x00FF00);
    public static final Color ORANGE = new Color(0xFFA500);
    public static final Color TEAL = new Color(0x008080);
    public static final Color RED = new Color(0xFF0000);
    public static final Color BLUE = new Color(0x0000FF);

    /**
     * Bukkit throws for parts outside 0–255; this stub checks nothing.
     */
    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red << 16 | green << 8 | blue);
    }

    @Override
    public String toString() {
        return String.format("#%06X", rgb);
    }
}
