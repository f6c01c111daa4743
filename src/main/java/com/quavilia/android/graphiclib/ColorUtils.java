/*
 * Builds colour variants from one ARGB colour by shifting its red, green and blue channels by
 * fixed steps while keeping its alpha. The gradient helpers turn five shifted stops into a
 * top-to-bottom GradientDrawable, and createColorScale returns the same kind of five stops as a
 * plain array. Two helpers convert a transparency percent into an alpha. Every channel shift goes
 * through clampChannel, so results stay within 0..255 even near black or white.
 */
package com.quavilia.android.graphiclib;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.quavilia.android.calendar.DimenIds;

public class ColorUtils {

    private static volatile ColorUtils instance = null;
    private static int[] textSizeIds = {DimenIds.num0sp_text_size, DimenIds.num1sp_text_size, DimenIds.num2sp_text_size,
            DimenIds.num3sp_text_size, DimenIds.num4sp_text_size, DimenIds.num5sp_text_size, DimenIds.num6sp_text_size,
            DimenIds.num7sp_text_size, DimenIds.num8sp_text_size, DimenIds.num9sp_text_size, DimenIds.num10sp_text_size,
            DimenIds.num11sp_text_size, DimenIds.num12sp_text_size, DimenIds.num13sp_text_size,
            DimenIds.num14sp_text_size, DimenIds.num15sp_text_size, DimenIds.num16sp_text_size,
            DimenIds.num17sp_text_size, DimenIds.num18sp_text_size, DimenIds.num19sp_text_size,
            DimenIds.num20sp_text_size, DimenIds.num21sp_text_size, DimenIds.num22sp_text_size,
            DimenIds.num23sp_text_size, DimenIds.num24sp_text_size, DimenIds.num25sp_text_size,
            DimenIds.num26sp_text_size, DimenIds.num27sp_text_size, DimenIds.num28sp_text_size,
            DimenIds.num29sp_text_size, DimenIds.num30sp_text_size, DimenIds.num31sp_text_size,
            DimenIds.num32sp_text_size, DimenIds.num33sp_text_size, DimenIds.num34sp_text_size,
            DimenIds.num35sp_text_size, DimenIds.num36sp_text_size, DimenIds.num37sp_text_size,
            DimenIds.num38sp_text_size, DimenIds.num39sp_text_size, DimenIds.num40sp_text_size,
            DimenIds.num41sp_text_size, DimenIds.num42sp_text_size, DimenIds.num43sp_text_size,
            DimenIds.num44sp_text_size, DimenIds.num45sp_text_size, DimenIds.num46sp_text_size,
            DimenIds.num47sp_text_size, DimenIds.num48sp_text_size, DimenIds.num49sp_text_size};

    /**
     * Builds five stops from lightest to darkest, +8, +4, 0, -2, -4 on each channel, with the
     * given colour unchanged in the middle. A channel of 253 gives 255 for both upper stops, so
     * those two stops match on that channel.
     */
    public static GradientDrawable subtleGradient(int color) {
        // Alpha is read once and reused for every stop, so a translucent input gives an equally
        // translucent gradient.
        int alpha = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Under TOP_BOTTOM, index 0 is drawn at the top and index 4 at the bottom.
        int[] colors = new int[5];
        colors[0] = Color.argb(alpha, clampChannel(r + 8), clampChannel(g + 8), clampChannel(b + 8));
        colors[1] = Color.argb(alpha, clampChannel(r + 4), clampChannel(g + 4), clampChannel(b + 4));
        colors[2] = color;
        colors[3] = Color.argb(alpha, clampChannel(r - 2), clampChannel(g - 2), clampChannel(b - 2));
        colors[4] = Color.argb(alpha, clampChannel(r - 4), clampChannel(g - 4), clampChannel(b - 4));
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    /**
     * Lightness rises from the top stop (+8) to the second stop (+16), then falls through the
     * colour to -4 and -8. The lightest band therefore sits just below the top edge rather than at
     * it.
     */
    public static GradientDrawable bevelGradient(int color) {
        int alpha = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int[] colors = new int[5];
        colors[0] = Color.argb(alpha, clampChannel(r + 8), clampChannel(g + 8), clampChannel(b + 8));
        colors[1] = Color.argb(alpha, clampChannel(r + 16), clampChannel(g + 16), clampChannel(b + 16));
        colors[2] = color;
        colors[3] = Color.argb(alpha, clampChannel(r - 4), clampChannel(g - 4), clampChannel(b - 4));
        colors[4] = Color.argb(alpha, clampChannel(r - 8), clampChannel(g - 8), clampChannel(b - 8));
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    /**
     * Uses the same five-stop layout with wider steps: +32, +16, 0, -8, -16. On a channel of 10
     * the two lower stops clamp to 2 and 0.
     */
    public static GradientDrawable strongGradient(int color) {
        int alpha = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int[] colors = new int[5];
        colors[0] = Color.argb(alpha, clampChannel(r + 32), clampChannel(g + 32), clampChannel(b + 32));
        colors[1] = Color.argb(alpha, clampChannel(r + 16), clampChannel(g + 16), clampChannel(b + 16));
        colors[2] = color;
        colors[3] = Color.argb(alpha, clampChannel(r - 8), clampChannel(g - 8), clampChannel(b - 8));
        colors[4] = Color.argb(alpha, clampChannel(r - 16), clampChannel(g - 16), clampChannel(b - 16));
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    /**
     * Returns the stops in order from lightest to darkest: +64, +32, 0, -16, -32. A red channel of
     * 200 gives 255, 232, 200, 184 and 168.
     */
    public static int[] createColorScale(int color) {
        int alpha = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int r64 = clampChannel(r + 64);
        int g64 = clampChannel(g + 64);
        int b64 = clampChannel(b + 64);
        int r32 = clampChannel(r + 32);
        int g32 = clampChannel(g + 32);
        int b32 = clampChannel(b + 32);
        int r_16 = clampChannel(r - 16);
        int g_16 = clampChannel(g - 16);
        int b_16 = clampChannel(b - 16);
        int r_32 = clampChannel(r - 32);
        int g_32 = clampChannel(g - 32);
        int b_32 = clampChannel(b - 32);
        return new int[] {
            Color.argb(alpha, r64, g64, b64),
            Color.argb(alpha, r32, g32, b32),
            color,
            Color.argb(alpha, r_16, g_16, b_16),
            Color.argb(alpha, r_32, g_32, b_32)
        };
    }

    /**
     * Fades the existing alpha by a transparency percent instead of replacing it, truncating the
     * result: 0 leaves the colour as it is, alpha 255 at 50 gives 127 and 100 gives 0.
     * transparencyPercent is expected within 0..100, and the result is not clamped.
     */
    public static int withAlpha(int color, int transparencyPercent) {
        // The multiply comes before the divide, so integer division loses as little as possible.
        // Alpha 200 at 30 gives 200 * 70 = 14000, and 14000 / 100 = 140.
        int alpha = Color.alpha(color) * (100 - transparencyPercent) / 100;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }

    /**
     * Same layout as subtleGradient with smaller steps: +4, +2, 0, -1, -2.
     */
    public static GradientDrawable softGradient(int color) {
        int alpha = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int[] colors = new int[5];
        colors[0] = Color.argb(alpha, clampChannel(r + 4), clampChannel(g + 4), clampChannel(b + 4));
        colors[1] = Color.argb(alpha, clampChannel(r + 2), clampChannel(g + 2), clampChannel(b + 2));
        colors[2] = color;
        colors[3] = Color.argb(alpha, clampChannel(r - 1), clampChannel(g - 1), clampChannel(b - 1));
        colors[4] = Color.argb(alpha, clampChannel(r - 2), clampChannel(g - 2), clampChannel(b - 2));
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    /**
     * The same transparency percent withAlpha takes, as an ImageView alpha 0..255: 0 gives 255,
     * 20 gives 204 and 100 gives 0.
     */
    public static int toImageAlpha(int transparencyPercent) {
        // Input outside 0..100 is not clamped. For example, 120 gives 255 * -20 / 100 = -51.
        return 255 * (100 - transparencyPercent) / 100;
    }

    /**
     * Pins a shifted channel into 0..255 and returns values already inside that range unchanged.
     * For example, 258 becomes 255 and -6 becomes 0.
     */
    private static int clampChannel(int value) {
        if (value > 255) {
            return 255;
        }
        if (value < 0) {
            return 0;
        }
        return value;
    }

}
