/*
 * Computes where a drawable lands inside an ImageView under a given image matrix, from the
 * matrix's scale and translation entries and the drawable's bounds. Only those entries are read,
 * so the results hold for matrices without rotation or skew.
 */
package com.lornelia.utils;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.widget.ImageView;

public class MatrixUtil {

    /**
     * 返回当前图片匹配矩阵对应的right
     */
    public static Float getImageRight(Matrix matrix, ImageView view) {
        if(view.getDrawable()==null)
            return null;

        Rect rect = view.getDrawable().getBounds(); //取得bitmap大小

        float[] values = new float[9];
        matrix.getValues(values);
        float xOffset = values[Matrix.MTRANS_X];    //x轴的偏移量
        float x_scale = values[Matrix.MSCALE_X];    //x轴上的缩放比率

        // Example: scale 2, translate 10 and a drawable width of 100 give right = 2*100+10 = 210.
        float right = x_scale * rect.width() + xOffset;
        return right;
    }

    /**
     * 返回当前图片匹配矩阵对应的bottom
     */
    public static Float getImageBottom(Matrix matrix, ImageView view) {
        if(view.getDrawable()==null)
            return null;

        Rect rect = view.getDrawable().getBounds(); //取得bitmap大小

        float[] values = new float[9];
        matrix.getValues(values);
        float yOffset = values[Matrix.MTRANS_Y];    //y轴的偏移量
        float y_scale = values[Matrix.MSCALE_Y];    //y轴上的缩放比率

        float bottom = y_scale * rect.height() + yOffset;
        return bottom;
    }

    /**
     * 返回当前图片位置数组，Rect 算法是right = left + width; 因为缩放和偏移量都需要处理，这里计算出来的结果是right = left + width * widthScale
     * @return    [0]:left,[1]:top,[2]:right,[3]:bottom
     */
    public static float[] getImageBounds(Matrix matrix, ImageView view)
    {
        float[] imageRect = new float[4];
        // Unlike the two single-edge methods, there is no null check, so the view must have a
        // drawable.
        Rect rect = view.getDrawable().getBounds(); //取得bitmap大小

        float[] values = new float[9];

        matrix.getValues(values);
        imageRect[0] = values[Matrix.MTRANS_X];//left
        imageRect[1] = values[Matrix.MTRANS_Y];//top

        // Example: translate (10,20), scale 0.5 and a 400x300 drawable give [10, 20, 210, 170].
        imageRect[2] = values[Matrix.MTRANS_X] + values[Matrix.MSCALE_X] * rect.width();//right
        imageRect[3] = values[Matrix.MTRANS_Y] + values[Matrix.MSCALE_Y] * rect.height();//bottom

        return imageRect;
    }

}
