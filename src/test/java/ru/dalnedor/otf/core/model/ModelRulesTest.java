/*
 * Checks model rules with plain JUnit and objects built by Gson: how BasketItem compares modifier
 * lists and basket lines, how ProductItem prices modifiers, and which Russian plural User gives
 * its bonus count.
 */
package ru.dalnedor.otf.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModelRulesTest {

    private static final Gson GSON = new Gson();

    private static List<SimpleModItem> mods(String json) {
        return new ArrayList<>(Arrays.asList(GSON.fromJson(json, SimpleModItem[].class)));
    }

    @Test
    public void basketModifiersMatchOnIdAndCountInAnyOrder() {
        BasketItem item = new BasketItem(GSON.fromJson("{'id':101}", ProductItem.class), 1, "");
        // An item with no modifiers treats null and an empty list as equal, and any listed
        // modifier as different.
        assertTrue(item.isEqualsModifiers(null));
        assertTrue(item.isEqualsModifiers(new ArrayList<>()));
        assertFalse(item.isEqualsModifiers(mods("[{'id':1,'count':1}]")));

        // Order does not matter, but each ID must match with the same count, a missing entry
        // differs, and once the item has modifiers null no longer matches.
        item.setModifiersList(mods("[{'id':1,'count':2},{'id':2,'count':1}]"));
        assertTrue(item.isEqualsModifiers(mods("[{'id':2,'count':1},{'id':1,'count':2}]")));
        assertFalse(item.isEqualsModifiers(mods("[{'id':1,'count':1},{'id':2,'count':1}]")));
        assertFalse(item.isEqualsModifiers(mods("[{'id':3,'count':2},{'id':2,'count':1}]")));
        assertFalse(item.isEqualsModifiers(mods("[{'id':1,'count':2}]")));
        assertFalse(item.isEqualsModifiers(null));
    }

    @Test
    public void basketItemEqualsNeedsBothSidesSameProductAndModifiers() {
        BasketItem item = new BasketItem(GSON.fromJson("{'id':101}", ProductItem.class), 1, "");
        item.setModifiersList(mods("[{'id':1,'count':2}]"));

        // A basket line matches only with the same product ID and the same modifiers; a line
        // without modifiers, null, or an item with no product never matches.
        assertTrue(item.isEquals(GSON.fromJson("{'id':101,'modifiers':[{'id':1,'count':2}]}", SimpleBasketItem.class)));
        assertFalse(item.isEquals(GSON.fromJson("{'id':102,'modifiers':[{'id':1,'count':2}]}", SimpleBasketItem.class)));
        assertFalse(item.isEquals(GSON.fromJson("{'id':101}", SimpleBasketItem.class)));
        assertFalse(item.isEquals(null));
        assertFalse(new BasketItem().isEquals(GSON.fromJson("{'id':101}", SimpleBasketItem.class)));
    }

    @Test
    public void fullPriceAddsModifiersTimesCountButNotItemCount() {
        ProductItem product = GSON.fromJson("{'price':250,'count':3,'selectedModifiers':[{'id':1,'count':2,'price':30},{'id':2,'count':1,'price':50}]}", ProductItem.class);
        // 250 + 2 × 30 + 1 × 50 = 360; the item count 3 is not applied, so 120 with count 2 stays
        // 120.
        assertEquals(360f, product.calculateFullPrice(), 0.001f);
        assertEquals(120f, GSON.fromJson("{'price':120,'count':2}", ProductItem.class).calculateFullPrice(), 0.001f);
    }

    @Test
    public void bonusesTakeTheRussianPlural() {
        User user = new User();
        // Numbers ending in 1 take "балл" except 11, endings 2 to 4 take "балла" except 12 to 14,
        // and the rest, including 112, take "баллов"; the float bonuses print as whole numbers.
        float[] values = {1, 2, 5, 11, 12, 13, 14, 21, 112};
        String[] words = {"балл", "балла", "баллов", "баллов", "баллов", "баллов", "баллов", "балл", "баллов"};
        for (int i = 0; i < values.length; i++) {
            user.setBonuses(values[i]);
            assertEquals((int) values[i] + " " + words[i], user.getBonusesString());
        }
    }
}
