package localbackend;

import java.util.List;

/** The local backend's VIP products, from vip_products.json. */
class VipRoutes {
    static class Product {
        int tier;
        int id;
        String name;
        double price;
        double originalPrice;
    }

    static void register(LocalBackend backend) {
        List<Product> products = Store.loadList("vip_products", Product.class);

        backend.get("vip/products", call -> {
            int tier = call.intParam("tier", 0);
            List<Product> found = LocalBackend.filter(products, product -> product.tier == tier);
            return LocalBackend.page(found, call);
        });
    }
}
