/*
 * Builds a color filter that replaces every pixel's red, green and blue with fixed values taken
 * from an RGB int, while keeping the pixel's own alpha.
 */
package com.ixvetia.shuipao.widget.alertdialog;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {

    public static ColorFilter getColorFilter( int color )
    {
        final int redMask = 0xFF0000;
        final int greenMask = 0xFF00;
        final int blueMask = 0xFF;

        // The zero matrix columns drop the source channels, and each row's last entry is an added
        // offset; for example, 0xFF0000 gives redLum 255.
        float redLum = ( ( color & redMask ) / 65535 );
        float greenLum = ( ( color & greenMask ) / 255 );
        float blueLum = ( color & blueMask );

        float[] src = new float[]{
                0f, 0f, 0f, 0f, redLum,
                0f, 0f, 0f, 0f, greenLum,
                0f, 0f, 0f, 0f, blueLum,
                0f, 0f, 0f, 1f, 0f };

        ColorFilter colorFilter = new ColorMatrixColorFilter( src );

        return colorFilter;
    }

}
