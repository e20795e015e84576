package localbackend;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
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
        List<Product> products = Store.load("vip_products", new TypeToken<List<Product>>() {}.getType());

        backend.get("vip/products", call -> {
            int tier = call.intParam("tier", 0);
            List<Product> found = new ArrayList<>();
            for (Product product : products) {
                if (product.tier == tier) {
                    found.add(product);
                }
            }
            return LocalBackend.page(found, call);
        });
    }
}
