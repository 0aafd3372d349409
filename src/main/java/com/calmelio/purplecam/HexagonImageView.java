/*
 * Image view that clips its picture to the hexagon outline from a raw SVG resource, through the
 * ShaderImageView base class. The three constructors only pass through, covering creation from
 * code and inflation from XML.
 */
package com.calmelio.purplecam;

import android.content.Context;
import android.util.AttributeSet;

import com.github.siyamed.shapeimageview.ShaderImageView;
import com.github.siyamed.shapeimageview.shader.ShaderHelper;
import com.github.siyamed.shapeimageview.shader.SvgShader;

public class HexagonImageView extends ShaderImageView {

    public HexagonImageView(Context context) {
        super(context);
    }

    public HexagonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexagonImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ShaderHelper createImageViewHelper() {
        // The base class draws the image through the helper returned here.
        return new SvgShader(R.raw.imgview_hexagon);

    }
}
