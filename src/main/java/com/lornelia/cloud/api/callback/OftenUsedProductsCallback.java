package com.lornelia.cloud.api.callback;

import java.util.List;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.ProductCode;

/**
 * Result of ProductApi.getOftenUsedProducts (visitor or member list).
 */
public interface OftenUsedProductsCallback {

    /** Visitor list. */
    void onSuccess(List<Products> products);

    /** Member list. */
    void onMemberSuccess(List<ProductCode> products);

    /** A member reply that was not successful: no often-used products. */
    void onMemberEmpty();

    /** The member session is no longer valid (status 102). */
    void onRelogin();

    void onError(boolean showToast, String msg);
}
