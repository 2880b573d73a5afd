/*
 * Keeps catalog data in memory in static fields: categories, constructors, modifier groups,
 * modifiers, promo items, regions, pickup points, stock items and orders. Setters replace a whole
 * list. Getters create an empty list when none is set and return the stored list itself, so a
 * caller that modifies it changes the shared state. Lookups scan these lists linearly by id, and
 * getCatalogItems flattens the main-screen categories into one typed list. Some setters replace
 * null with an empty list, while others store null and leave the getter to replace it later.
 */
package ru.dalnedor.otf.core;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import ru.dalnedor.otf.core.model.CatalogItem;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.ConstructorSimple;
import ru.dalnedor.otf.core.model.CustomDrawerItem;
import ru.dalnedor.otf.core.model.ModGroupItem;
import ru.dalnedor.otf.core.model.ModItem;
import ru.dalnedor.otf.core.model.OrderInfo;
import ru.dalnedor.otf.core.model.PointSelfDelivery;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.Region;
import ru.dalnedor.otf.core.model.Section;
import ru.dalnedor.otf.core.model.SectionCell;
import ru.dalnedor.otf.core.model.StockItem;

public class Repository {
    public static boolean isLoaded;
    public static String TAG_TEST = "otf_Repository";

    private static List<Category> mCategories;
    private static List<ModGroupItem> modGroupItemsList;
    private static List<ModItem> modItemsList;
    private static List<ProductItem> promoItemsList;
    private static List<ConstructorItem> mConstructorsList;
    private static List<CustomDrawerItem> mNavigationMenuItemsCurrentProject;
    private static List<Region> regions;
    private static List<PointSelfDelivery> pointsSelfDelivery;
    private static List<StockItem> stocks;
    private static List<OrderInfo> orders;

    /**
     * A null argument is stored as a new empty list, so the getter never returns null.
     */
    public static void setNavigationMenuItemsCurrentProject(List<CustomDrawerItem> mNavigationMenuItemsCurrentProject) {
        if (mNavigationMenuItemsCurrentProject == null) {
            Repository.mNavigationMenuItemsCurrentProject = new ArrayList<>();
        } else {
            Repository.mNavigationMenuItemsCurrentProject = mNavigationMenuItemsCurrentProject;
        }
    }

    public static List<CustomDrawerItem> getNavigationMenuItemsCurrentProject() {
        if (mNavigationMenuItemsCurrentProject == null) {
            mNavigationMenuItemsCurrentProject = new ArrayList<>();
        }

        return mNavigationMenuItemsCurrentProject;
    }

    public static void setMenuItems(List<Category> items) {
        if (items == null) {
            mCategories = new ArrayList<>();
        } else {
            mCategories = items;
        }
    }

    public static List<Category> getMenuItems() {
        if (mCategories == null) {
            mCategories = new ArrayList<>();
        }
        return mCategories;
    }

    /**
     * Keeps only the categories flagged for the main screen, in stored order, in a new list; the
     * stored list is left untouched.
     */
    public static List<Category> getMenuCategories() {
        List<Category> tempList = new ArrayList<>();
        List<Category> list = getMenuItems();

        for (int i = 0; i < list.size(); i++) {
            Category category = list.get(i);

            if (category.isDispayOnMainScreen()) {
                tempList.add(category);
            }
        }

        return tempList;
    }

    /**
     * Same filter as getMenuCategories but with the detail-menu flag; a category may appear in
     * both results, in one or in neither.
     */
    public static List<Category> getMenuSubCategories() {
        List<Category> tempList = new ArrayList<>();
        List<Category> list = getMenuItems();

        for (int i = 0; i < list.size(); i++) {
            Category category = list.get(i);

            if (category.isDisplayOnDetailMenuScreen()) {
                tempList.add(category);
            }
        }

        return tempList;
    }


    /**
     * Collects products only from main-screen categories, so products of other categories are
     * missing here while getProductFromMenuById still finds them.
     */
    public static List<ProductItem> getAllProducts() {
        List<Category> category = getMenuCategories();
        List<ProductItem> result = new ArrayList<>();

        for (Category c : category) {
            result.addAll(c.getProductItemList());
        }

        return result;
    }

    /**
     * The position indexes the filtered main-screen list, not the full one; a position out of
     * range, including a negative one, returns null.
     */
    public static Category getMenuItemByIndex(int position) {
        List<Category> list = getMenuCategories();

        return position < list.size() && position >= 0 ? list.get(position) : null;
    }

    public static Category getMenuSubItemByIndex(int position) {
        List<Category> list = getMenuSubCategories();

        return position < list.size() && position >= 0 ? list.get(position) : null;
    }

    /**
     * Searches only main-screen categories, so the id of a category hidden from the main screen
     * returns null.
     */
    public static Category getCategoryById(int categoryId) {
        List<Category> list = getMenuCategories();

        for (int i = 0; i < list.size(); i++) {
            Category category = list.get(i);
            int id = category.getId();
            if (categoryId == id) {
                return category;
            }
        }
        return null;
    }

    /**
     * Makes two passes over the detail-menu categories: first for an exact id match, then for a
     * category whose parent id matches. With [id 5 parent 0, id 7 parent 3], id 7 gives 1 in the
     * first pass, id 3 gives 1 in the parent pass, and id 9 gives -1.
     */
    public static int getMenuSubItemIndexById(int categoryId) {
        List<Category> list = getMenuSubCategories();

        for (int i = 0; i < list.size(); i++) {
            Category category = list.get(i);
            int id = category.getId();
            if (categoryId == id) {
                return i;
            }
        }

        for (int i = 0; i < list.size(); i++) {
            Category category = list.get(i);
            int id = category.getParentId();
            if (categoryId == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Unlike getCategoryById, this scans every stored category and returns the first product with
     * the id.
     */
    public static ProductItem getProductFromMenuById(int id) {
        List<Category> cat = getMenuItems();

        for (Category item : cat) {
            for (ProductItem p : item.getProductItemList()) {
                if (p.getId() == id) {
                    return p;
                }
            }
        }

        return null;
    }

    public static List<ConstructorItem> getConstructorsList() {
        Log.d(TAG_TEST, "begin getConstructorsList");
        if (mConstructorsList == null) {
            mConstructorsList = new ArrayList<>();
        }
        return mConstructorsList;
    }

    /**
     * Before storing, each cell gets a reference to the section that holds it, so code holding a
     * cell can reach its section; a null list becomes an empty one.
     */
    public static void setConstructorsList(List<ConstructorItem> constructorsList) {
        if (constructorsList == null) {
            mConstructorsList = new ArrayList<>();
        } else {
            for (ConstructorItem item : constructorsList) {
                for (Section s : item.getSectionsList()) {
                    for (SectionCell p : s.getCellsListOfSection()) {
                        p.setParentSection(s);
                    }
                }
            }

            mConstructorsList = constructorsList;
        }
    }

    public static ConstructorItem getConstructorById(int id) {
        Log.d(TAG_TEST, "begin getConstructorById");
        List<ConstructorItem> list = getConstructorsList();

        for (ConstructorItem item : list) {
            if (item.getId() == id) {
                return item;
            }
        }

        return null;
    }

    /**
     * A null argument is stored as is; getModGroupList replaces it with an empty list on the next
     * read.
     */
    public static void setModGroupList(List<ModGroupItem> modGroupItemsList) {
        Repository.modGroupItemsList = modGroupItemsList;
    }

    public static List<ModGroupItem> getModGroupList() {
        if (modGroupItemsList == null) {
            modGroupItemsList = new ArrayList<>();
        }

        return modGroupItemsList;
    }

    public static ModGroupItem getModGroupById(int id) {
        List<ModGroupItem> list = getModGroupList();

        for (ModGroupItem item : list) {
            if (item.getId() == id) {
                return item;
            }
        }

        return null;
    }

    public static void setModsList(List<ModItem> modItemsList) {
        Repository.modItemsList = modItemsList;
    }

    public static List<ModItem> getModsList() {
        if (modItemsList == null) {
            modItemsList = new ArrayList<>();
        }

        return modItemsList;
    }

    public static void setPromoItemsList(List<ProductItem> promoItemsList) {
        Repository.promoItemsList = promoItemsList;
    }

    public static List<ProductItem> getPromoItemsList() {
        if (promoItemsList == null) {
            promoItemsList = new ArrayList<>();
        }

        return promoItemsList;
    }

    /**
     * The loop does not stop at a match, so when ids repeat the last matching item is returned;
     * null when nothing matches.
     */
    public static ProductItem getPromoItemById(int id) {
        List<ProductItem> list = getPromoItemsList();
        ProductItem res = null;

        for (ProductItem item : list) {
            if (item.getId() == id) {
                res = item;
            }
        }

        return res;
    }

    //Возвращаем модификатры относящиеся к конкретной группе
    public static List<ModItem> getModsListByGroupId(Integer groupId) {
        // Returns a new list of the modifiers whose group ids contain groupId. The break adds a
        // modifier only once even if it lists the same group twice. Objects.equals compares
        // Integer values, so a null groupId matches null entries.
        List<ModItem> list = getModsList();
        List<ModItem> hardCopy = new ArrayList<>();

        for (ModItem item : list) {
            for (Integer i : item.getGroups()) {
                if (Objects.equals(i, groupId)) {
                    hardCopy.add(item);
                    break;
                }
            }
        }

        return hardCopy;
    }

    public static List<Region> getRegions() {
        if (regions == null) {
            regions = new ArrayList<>();
        }

        return regions;
    }


    public static void setRegions(List<Region> regions) {
        Repository.regions = regions;
    }

    public static List<PointSelfDelivery> getPointsSelfDelivery() {
        if (pointsSelfDelivery == null) {
            pointsSelfDelivery = new ArrayList<>();
        }

        return pointsSelfDelivery;
    }

    public static void setPointsSelfDelivery(List<PointSelfDelivery> pointsSelfDelivery) {
        Repository.pointsSelfDelivery = pointsSelfDelivery;
    }

    public static StockItem getStockByID(int id) {
        for (StockItem item : getStocks()) {
            if (item.getId() == id) {
                return item;
            }
        }

        return null;
    }

    public static List<StockItem> getStocks() {
        if (stocks == null) {
            stocks = new ArrayList<>();
        }

        return stocks;
    }

    public static void setStocks(List<StockItem> s) {
        // Unlike setRegions or setOrders, this setter turns null into an empty list.
        stocks = s == null ? new ArrayList<>() : s;
    }

    /**
     * Builds a new flat list in which each main-screen category, in order, contributes a header
     * (type 1), its simple constructors (type 4), its products (type 2) and a spacer (type 3).
     * Category A with one constructor and two products, followed by B with one product, gives A,
     * cA, p1, p2, spacer, B, p3, spacer. The first five have category number 0 and the last three
     * have 1.
     */
    public static List<CatalogItem> getCatalogItems() {
        List<CatalogItem> mCatalogItems = new ArrayList<>();
        List<Category> categories = new ArrayList<>();

        // Both branches produce the same filtered list; the stream API is only available from API
        // 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            categories = getMenuItems().stream().filter(Category::isDispayOnMainScreen).collect(Collectors.toList());
        } else {
            for (Category category : getMenuItems()) {
                if (category.isDispayOnMainScreen()) {
                    categories.add(category);
                }
            }
        }

        // The setters change the stored category, constructor and product objects themselves, so a
        // later call overwrites the same fields with fresh values; constructors get only the
        // category number, not the id.
        for (int categoryPosition = 0; categoryPosition < categories.size(); categoryPosition++) {
            Category category = categories.get(categoryPosition);
            // item types: 1 category, 2 product, 3 spacer, 4 simple constructor
            category.setItemType(1);
            category.setCategoryID(category.getId());
            category.setCategoryNumber(categoryPosition);
            mCatalogItems.add(category);

            for (ConstructorSimple constructorSimple : category.getConstructorSimpleList()) {
                constructorSimple.setItemType(4);
                constructorSimple.setCategoryNumber(categoryPosition);
                mCatalogItems.add(constructorSimple);
            }

            for (ProductItem productItem : category.getProductItemList()) {
                productItem.setItemType(2);
                productItem.setCategoryID(category.getId());
                productItem.setCategoryNumber(categoryPosition);
                mCatalogItems.add(productItem);
            }

            // A new spacer is created on each call, carrying type 3, the category id and the
            // category's position.
            mCatalogItems.add(new CatalogItem(3, category.getId(), categoryPosition));
        }

        return mCatalogItems;
    }


    public static List<OrderInfo> getOrders() {
        if (orders == null) {
            orders = new ArrayList<>();
        }

        return orders;
    }

    public static void setOrders(List<OrderInfo> orders) {
        Repository.orders = orders;
    }
}
