/*
 * Fills each row of the often-used list from one Products item: convert sets the name text and
 * loads the picture from item.getPic() with ImageLoadUtils.
 */
package com.lornelia.cloud.app.home.adapter;

import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.util.ImageLoadUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;

/**
 * The home tab's often-used games: picture and name of each product.
 */
public class ProductAdapter extends BaseQuickAdapter<Products, BaseViewHolder> {

    /**
     * The row layout is fixed here and must contain product_item_name and product_item_pic, which
     * convert looks up.
     */
    public ProductAdapter() {
        super(R.layout.cloudwidgets_item_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, Products item) {
        helper.setText(R.id.product_item_name, item.getName());
        ImageView pic = helper.getView(R.id.product_item_pic);
        ImageLoadUtils.loadImage(pic.getContext(), pic, item.getPic());
    }
}
