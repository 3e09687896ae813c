/*
 * Delivers the product list on success, or a failure message plus a showToast flag.
 */
package com.lornelia.cloud.api.callback;

import java.util.List;
import com.lornelia.cloud.bean.Products;

/**
 * Result of ProductApi.getServiceProducts.
 */
public interface ServiceProductsCallback {

    void onSuccess(List<Products> products);

    void onError(boolean showToast, String msg);
}
