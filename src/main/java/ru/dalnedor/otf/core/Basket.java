package ru.dalnedor.otf.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ru.dalnedor.otf.core.model.BasketItem;
import ru.dalnedor.otf.core.model.PointSelfDelivery;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.Region;
import ru.dalnedor.otf.core.model.SimpleModItem;

/**
 * The order being put together: its lines, the delivery region and pickup point (null until
 * chosen), the cutlery count and the session ID the server ties the order to.
 */
public class Basket {

    private final List<BasketItem> items = new ArrayList<>();
    private final String sessionID = UUID.randomUUID().toString();
    private Region region;
    private PointSelfDelivery pickupPoint;
    private int instrumentsCount;

    public List<BasketItem> getItems() {
        return items;
    }

    /**
     * One more of the product when a line already holds it, else a new line of one.
     */
    public void addProduct(ProductItem product) {
        for (BasketItem item : items) {
            if (item.getProductItem().getId() == product.getId()) {
                item.setCount(item.getCount() + 1);
                return;
            }
        }
        items.add(new BasketItem(product, 1, Utils.formatMoney(product.calculateFullPrice())));
    }

    /**
     * Each line's full price (modifiers included) times its count.
     */
    public float getTotalItemsCost() {
        float total = 0;
        for (BasketItem item : items) {
            total += item.getProductItem().calculateFullPrice() * item.getCount();
        }
        return total;
    }

    private float getDeliveryPrice() {
        return region == null ? 0 : region.getDeliveryPrice();
    }

    public String getDeliverySum() {
        return Utils.formatMoney(getDeliveryPrice());
    }

    public float getTotalPrice() {
        return getTotalItemsCost() + getDeliveryPrice();
    }

    public Region getRegion() {
        return region;
    }

    public PointSelfDelivery getPickupPoint() {
        return pickupPoint;
    }

    public int getInstrumentsCount() {
        return instrumentsCount;
    }

    public String getSessionID() {
        return sessionID;
    }

    /**
     * The lines for the order body: {"productItems": [{"id", "count", "modifiers": [{"id",
     * "count"}]}]}.
     */
    public Map<String, Object> getBasketJsonForParams() {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (BasketItem item : items) {
            List<Map<String, Object>> modifiers = new ArrayList<>();
            for (SimpleModItem modItem : item.getProductItem().getSelectedModifiers()) {
                Map<String, Object> modifier = new HashMap<>();
                modifier.put("id", modItem.getId());
                modifier.put("count", modItem.getCount());
                modifiers.add(modifier);
            }
            Map<String, Object> line = new HashMap<>();
            line.put("id", item.getProductItem().getId());
            line.put("count", item.getCount());
            line.put("modifiers", modifiers);
            lines.add(line);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("productItems", lines);
        return result;
    }
}
