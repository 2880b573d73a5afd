/*
 * Feeds Repository lists parsed from JSON and checks its menu filters, catalogue flattening, index
 * lookups, modifier groups and constructor sections. Repository's lists are set through static
 * setters, so each test stores the list it reads before reading it.
 */
package ru.dalnedor.otf.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ru.dalnedor.otf.core.model.CatalogItem;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.ModItem;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.Section;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    /**
     * Wrapped in an ArrayList because Arrays.asList gives a fixed-size list.
     */
    private static <T> List<T> list(String json, Class<T[]> type) {
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, type)));
    }

    private static void setMenu() {
        // Category 1 is on the main screen only, with two products and a constructor; 2 is
        // detail-only with parent 3; 3 is on both screens; 4 is detail-only, has no products, and
        // its parent 9 matches no category.
        Repository.setMenuItems(list("[{'id':1,'dispayedOnMainScreen':1,'productItems':[{'id':11},{'id':12}],'constructorItems':[{'id':5}]},"
                + "{'id':2,'displayedOnDetailMenuScreen':1,'parentID':3,'productItems':[{'id':21}]},"
                + "{'id':3,'dispayedOnMainScreen':1,'displayedOnDetailMenuScreen':1,'productItems':[{'id':31}]},"
                + "{'id':4,'displayedOnDetailMenuScreen':1,'parentID':9}]", Category[].class));
    }

    private static List<Integer> ids(List<Category> categories) {
        return categories.stream().map(Category::getId).collect(Collectors.toList());
    }

    @Test
    public void filtersSplitMainScreenFromDetailCategories() {
        setMenu();
        // Products come only from main-screen categories, so 21 of detail-only category 2 is
        // absent; getCategoryById finds 3 but not 2, as expected when it searches main-screen
        // categories only.
        assertEquals(Arrays.asList(1, 3), ids(Repository.getMenuCategories()));
        assertEquals(Arrays.asList(2, 3, 4), ids(Repository.getMenuSubCategories()));
        assertEquals(Arrays.asList(11, 12, 31), Repository.getAllProducts().stream().map(ProductItem::getId).collect(Collectors.toList()));
        assertNull(Repository.getCategoryById(2));
        assertEquals(3, Repository.getCategoryById(3).getId());
    }

    @Test
    public void catalogueFlattensMainScreenCategoriesWithSpacers() {
        setMenu();
        List<CatalogItem> items = Repository.getCatalogItems();

        // Categories 1 and 3 flatten to 1,4,2,2,3 and 1,2,3: each gives a type-1 row, one type-2
        // row per product and a closing type-3 row, and type 4 comes only in category 1, the one
        // with a constructor.
        assertEquals(Arrays.asList(1, 4, 2, 2, 3, 1, 2, 3), items.stream().map(CatalogItem::getItemType).collect(Collectors.toList()));
        // Category numbers count main-screen categories from zero, so the rows of category 3, the
        // second one, carry 1.
        assertEquals(1, items.get(5).getCategoryNumber());
        assertEquals(3, items.get(6).getCategoryID());
        assertEquals(1, items.get(6).getCategoryNumber());
        assertEquals(3, items.get(7).getCategoryID());
        assertEquals(1, items.get(7).getCategoryNumber());
    }

    @Test
    public void subItemIndexPrefersExactIdThenParentId() {
        setMenu();
        // Among sub-categories [2, 3, 4], ID 3 is found at index 1; no category has ID 9, so the
        // search falls back to parent IDs and finds category 4 at index 2; 99 matches neither and
        // gives -1.
        assertEquals(1, Repository.getMenuSubItemIndexById(3));
        assertEquals(2, Repository.getMenuSubItemIndexById(9));
        assertEquals(-1, Repository.getMenuSubItemIndexById(99));
    }

    @Test
    public void modsByGroupAddEachModOnceAndMatchNullGroup() {
        // The first mod lists group 1 twice but must come back once, and a null group ID matches a
        // mod whose group is null.
        List<ModItem> mods = list("[{'groups':[1,1]},{'groups':[2]},{'groups':[null]}]", ModItem[].class);
        Repository.setModsList(mods);

        assertEquals(Arrays.asList(mods.get(0)), Repository.getModsListByGroupId(1));
        assertEquals(Arrays.asList(mods.get(2)), Repository.getModsListByGroupId(null));
    }

    @Test
    public void constructorCellsGetTheirSection() {
        // One section with one cell and one with two; storing the list links every cell back to
        // its own section.
        Repository.setConstructorsList(list("[{'id':1,'sections':[{'cells':[{}]},{'cells':[{},{}]}]}]", ConstructorItem[].class));

        for (Section section : Repository.getConstructorById(1).getSectionsList()) {
            section.getCellsListOfSection().forEach(cell -> assertSame(section, cell.getParentSection()));
        }
    }
}
